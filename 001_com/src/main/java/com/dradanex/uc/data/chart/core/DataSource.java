package com.dradanex.uc.data.chart.core;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.explicit.ExpCategoryDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.explicit.ExpPieDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.explicit.ExpTSDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.explicit.ExpXYDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.implicit.ImpCategoryDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.implicit.ImpPieDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.implicit.ImpTSDataProcessor;
import com.dradanex.uc.data.chart.core.dataproc.implicit.ImpXYDataProcessor;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.TSBaseProperties;

import java.sql.SQLException;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * Creates the datasets of a chart from a data provider and a data link.
 */
public class DataSource {

    /**
     * Description for a Class Cast Exception.
     */
    private static final String CLASS_CAST_ERROR_DESCRIPTION_PRE     = "A Class Cast Exception occurred while " +
                                                                       "trying to extract data from the data source. " +
                                                                       "Make sure that the data source you setup " +
                                                                       "(such as a SQL query) provides the series in " +
                                                                       "the correct format (The series type is set to ";
    /**
     * The class cast message is built as PRE + IMP_MID or EXP_MID + POST + one base type, so PRE
     * ends mid-sentence with "set to " and each MID starts with the type name and ")".
     */
    private static final String CLASS_CAST_ERROR_DESCRIPTION_IMP_MID = "Implicit). If that is fine, check to see " +
                                                                       "if the values specified for the base " +
                                                                       "provider, series provider and value provider " +
                                                                       "are correct based on the data source. ";
    private static final String CLASS_CAST_ERROR_DESCRIPTION_EXP_MID = "Explicit). If that is fine, check to see " +
                                                                       "if the value specified for the base provider " +
                                                                       "is correct based on the data source. ";
    private static final String CLASS_CAST_ERROR_DESCRIPTION_POST    = "Finally, make sure that the data values " +
                                                                       "have the correct data type. The series/sections" +
                                                                       " should be Strings, values (i.e. the range or Y" +
                                                                       " axis values) must be numeric and the base " +
                                                                       "values (i.e. the domain or X axis values) " +
                                                                       "must be ";

    /**
     * Base type constants.
     */
    private static final String BASE_TYPE_TEXT   = "Strings.";
    /**
     * Pie and category datasets end the message with Strings, XY with Numeric and time series with
     * Date/Timestamp.
     */
    private static final String BASE_TYPE_NUMBER = "Numeric.";
    private static final String BASE_TYPE_TIME   = "Date/Timestamp.";


    /**
     * Description for a SQL Exception.
     */
    private static final String SQL_ERROR_DESCRIPTION = "A SQL Exception occurred while trying to extract data " +
                                                        "from the data source. Make sure that the data source can " +
                                                        "provide good data.";

    /**
     * A general error description.
     */
    private static final String GENERAL_ERROR_DESCRIPTION = "An Exception occurred while trying to extract data " +
                                                            "from the data source. Make sure that the data source " +
                                                            "can provide good data.";

    /**
     * A general error message.
     */
    private static final String DISPLAY_ERROR = "Data error occurred.";


    /**
     * Create a new PieDataset instance loading data from the given data source.
     *
     * @param cDataProvider The data provider to be used.
     * @param cFilterSet    The filter set relevant for this pass of chart creation.
     * @param cDataLink     The data link object that contains information on how the dataset should be created.
     *
     * @return The PieDataset instance.
     *
     * @throws ChartException If Class Cast Exception occurs or the SQL has errors or any other exception occurred.
     */
    public static PieDataset createPieDataset(final IDataProvider cDataProvider,
                                              final IFilterSet cFilterSet,
                                              final DataLink cDataLink)
        throws ChartException {
        // initialize runs inside the try, so its failures are also wrapped in a ChartException,
        // and the finally block calls cleanup even when initialize itself failed. A null provider
        // becomes a general error here, and the second null pointer from cleanup is ignored.
        try {
            // initialize the Data Provider
            cDataProvider.initialize();

            // Implicit and explicit links need different processors; the same flag picks the
            // matching hint in the class cast message below.
            if (cDataLink.isImplicit()) {
                final ImpPieDataProcessor cDataProcessor = new ImpPieDataProcessor(cFilterSet,
                                                                                   cDataLink);

                return cDataProcessor.createDataset(cDataProvider);
            } else {
                final ExpPieDataProcessor cDataProcessor = new ExpPieDataProcessor(cFilterSet,
                                                                                   cDataLink);

                return cDataProcessor.createDataset(cDataProvider);
            }
        } catch (final ClassCastException e) {
            // ClassCastException is a RuntimeException and must be caught before the general
            // Exception handler, or it would only get the general description.
            throw new ChartException(CLASS_CAST_ERROR_DESCRIPTION_PRE +
                                     (cDataLink.isImplicit() ?
                                      CLASS_CAST_ERROR_DESCRIPTION_IMP_MID :
                                      CLASS_CAST_ERROR_DESCRIPTION_EXP_MID) +
                                     CLASS_CAST_ERROR_DESCRIPTION_POST +
                                     BASE_TYPE_TEXT,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final SQLException e) {
            // Every wrapped error shows the same short DISPLAY_ERROR to the user; the detailed
            // description and cause go to the log.
            throw new ChartException(SQL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final Exception e) {
            throw new ChartException(GENERAL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } finally {
            // Cleanup failures are swallowed so they cannot replace the dataset being returned or
            // the ChartException being thrown.
            try {
                cDataProvider.cleanup();
            } catch (final Exception e2) {
                // ignore
            }
        }
    }


    /**
     * Create a new CategoryDataset instance loading data from the given data source.
     *
     * @param cDataProvider The data provider to be used.
     * @param cFilterSet    The filter set relevant for this pass of chart creation.
     * @param cDataLink     The data link object that contains information on how the dataset should be created.
     *
     * @return The CategoryDataset instance.
     *
     * @throws ChartException If Class Cast Exception occurs or the SQL has errors or any other exception occurred.
     */
    public static CategoryDataset createCategoryDataset(final IDataProvider cDataProvider,
                                                        final IFilterSet cFilterSet,
                                                        final DataLink cDataLink)
        throws ChartException {
        try {
            // initialize the Data Provider
            cDataProvider.initialize();

            // Same flow as createPieDataset, with category processors and Strings as the base
            // type.
            if (cDataLink.isImplicit()) {
                final ImpCategoryDataProcessor cDataProcessor = new ImpCategoryDataProcessor(cFilterSet,
                                                                                             cDataLink);

                return cDataProcessor.createDataset(cDataProvider);
            } else {
                final ExpCategoryDataProcessor cDataProcessor = new ExpCategoryDataProcessor(cFilterSet,
                                                                                             cDataLink);

                return cDataProcessor.createDataset(cDataProvider);
            }
        } catch (final ClassCastException e) {
            throw new ChartException(CLASS_CAST_ERROR_DESCRIPTION_PRE +
                                     (cDataLink.isImplicit() ?
                                      CLASS_CAST_ERROR_DESCRIPTION_IMP_MID :
                                      CLASS_CAST_ERROR_DESCRIPTION_EXP_MID) +
                                     CLASS_CAST_ERROR_DESCRIPTION_POST +
                                     BASE_TYPE_TEXT,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final SQLException e) {
            throw new ChartException(SQL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final Exception e) {
            throw new ChartException(GENERAL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } finally {
            try {
                cDataProvider.cleanup();
            } catch (final Exception e2) {
                // ignore
            }
        }
    }


    /**
     * Create a new XYDataset instance loading data from the given data source.
     *
     * @param cDataProvider The data provider to be used.
     * @param cFilterSet    The filter set relevant for this pass of chart creation.
     * @param cDataLink     The data link object that contains information on how the dataset should be created.
     *
     * @return The IntervalXYDataset instance.
     *
     * @throws ChartException If Class Cast Exception occurs or the SQL has errors or any other exception occurred.
     */
    public static IntervalXYDataset createXYDataset(final IDataProvider cDataProvider,
                                                    final IFilterSet cFilterSet,
                                                    final DataLink cDataLink)
        throws ChartException {
        try {
            // initialize the Data Provider
            cDataProvider.initialize();

            // Same flow as createPieDataset; XY bases must be numeric, as the class cast message
            // says.
            if (cDataLink.isImplicit()) {
                final ImpXYDataProcessor cDataProcessor = new ImpXYDataProcessor(cFilterSet,
                                                                                 cDataLink);

                return cDataProcessor.createDataset(cDataProvider);
            } else {
                final ExpXYDataProcessor cDataProcessor = new ExpXYDataProcessor(cFilterSet,
                                                                                 cDataLink);

                return cDataProcessor.createDataset(cDataProvider);
            }
        } catch (final ClassCastException e) {
            // Only the base type suffix differs from the pie and category messages.
            throw new ChartException(CLASS_CAST_ERROR_DESCRIPTION_PRE +
                                     (cDataLink.isImplicit() ?
                                      CLASS_CAST_ERROR_DESCRIPTION_IMP_MID :
                                      CLASS_CAST_ERROR_DESCRIPTION_EXP_MID) +
                                     CLASS_CAST_ERROR_DESCRIPTION_POST +
                                     BASE_TYPE_NUMBER,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final SQLException e) {
            throw new ChartException(SQL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final Exception e) {
            throw new ChartException(GENERAL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } finally {
            try {
                cDataProvider.cleanup();
            } catch (final Exception e2) {
                // ignore
            }
        }
    }


    /**
     * Create a new time series dataset instance loading data from the given data source.
     *
     * @param cDataProvider     The data provider to be used.
     * @param cFilterSet        The filter set relevant for this pass of chart creation.
     * @param cDataLink         The data link object that contains information on how the time series dataset should be
     *                          created.
     * @param cBaseDataProvider The time series base provider values.
     *
     * @return The IntervalXYDataset instance.
     *
     * @throws ChartException If Class Cast Exception occurs or the SQL has errors or any other exception occurred.
     */
    public static IntervalXYDataset createTSDataset(final IDataProvider cDataProvider,
                                                    final IFilterSet cFilterSet,
                                                    final DataLink cDataLink,
                                                    final TSBaseProperties cBaseDataProvider)
        throws ChartException {
        try {
            // initialize the Data Provider
            cDataProvider.initialize();

            // Time series processors also take the base properties, which are passed on unchanged
            // for both implicit and explicit links.
            if (cDataLink.isImplicit()) {
                final ImpTSDataProcessor cDataProcessor = new ImpTSDataProcessor(cFilterSet,
                                                                                 cDataLink,
                                                                                 cBaseDataProvider);

                return cDataProcessor.createDataset(cDataProvider);
            } else {
                final ExpTSDataProcessor cDataProcessor = new ExpTSDataProcessor(cFilterSet,
                                                                                 cDataLink,
                                                                                 cBaseDataProvider);

                return cDataProcessor.createDataset(cDataProvider);
            }
        } catch (final ClassCastException e) {
            // Time series bases must be Date or Timestamp values, so the message ends with that
            // type.
            throw new ChartException(CLASS_CAST_ERROR_DESCRIPTION_PRE +
                                     (cDataLink.isImplicit() ?
                                      CLASS_CAST_ERROR_DESCRIPTION_IMP_MID :
                                      CLASS_CAST_ERROR_DESCRIPTION_EXP_MID) +
                                     CLASS_CAST_ERROR_DESCRIPTION_POST +
                                     BASE_TYPE_TIME,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final SQLException e) {
            throw new ChartException(SQL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } catch (final Exception e) {
            throw new ChartException(GENERAL_ERROR_DESCRIPTION,
                                     DISPLAY_ERROR,
                                     e);
        } finally {
            // Same cleanup rule as the other factories: always attempted and never allowed to
            // throw.
            try {
                cDataProvider.cleanup();
            } catch (final Exception e2) {
                // ignore
            }
        }
    }

}
