package example.data;

import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.data.ITable2Data;
import com.dradanex.svcs.itfc.data.table2.ITable2DataElementData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

import java.util.Arrays;
import java.util.List;

/**
 * The table use case's own code (dataTable): reads the rows chosen in the people table with the city typed into each.
 */
public final class People
{
  private People()
  {
  }

  /** writes "name: city" of every chosen row, in table order, into the picked string */
  public static void pick(ITable2Data cPeople, IListData cChosen, IStringData cPicked) throws MargaritaDataException
  {
    String[] aszChosen = cChosen.getSelectedValue();
    List<String> cIds = aszChosen == null ? List.of() : Arrays.asList(aszChosen);
    ITable2DataElementData cCity = (ITable2DataElementData) cPeople.getElement("city");
    StringBuilder cText = new StringBuilder();
    for (int i = 0; i < cPeople.getTotalRows(); i++)
    {
      ITable2RowData cRow = cPeople.getRow(i);
      if (cIds.contains(cRow.getId()))
        cText.append(cText.length() > 0 ? ", " : "").append(cRow.getDataValue("NAME")).append(": ")
            .append(((IStringData) cCity.getDataObject(cRow)).getValue());
    }
    cPicked.putValue(cText.toString());
  }
}
