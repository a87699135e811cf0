package com.dradanex.uc.site.validation.data.table;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.validation.DataTypeMap;
import com.dradanex.uc.site.validation.error.DataTableLinkError;
import com.dradanex.uc.site.validation.error.ErrorPath;
import com.dradanex.uc.site.validation.error.ErrorPathEnum;
import com.dradanex.uc.site.validation.error.ErrorTypeEnum;
import com.dradanex.uc.site.validation.error.IValidationError;
import com.dradanex.uc.site.validation.error.ValidationError;

import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates one table element's link. It needs exactly one Action, exactly one Value and at most
 * one Parameters child. Problems are added to the shared error collection rather than thrown, so a
 * single pass reports everything it finds.
 */
public class TableLink {
  private static final Logger LOGGER = LoggerFactory.getLogger(TableLink.class);

  private final Collection<IValidationError> m_cErrors; // Errors to add to.

  private final ErrorPath m_cPath;

  private final IUseCase m_cUsecase; // The use case

  private final DataTypeMap m_cDataType; // The data type store

  private final String m_szData; // The data attribute name we're validating

  private final HashSet<String> m_cElements; // The elements that are allowed

  private String m_szElement; // The element name for this link.

  public TableLink(final Collection<IValidationError> cErrors, final IUseCase cUsecase,
          final DataTypeMap cDataType, final String szData,
          final HashSet<String> cElements) {
    // The path starts with the use case and then the data name. process adds the table element, so
    // errors built from the path carry all three.
    this.m_cPath = new ErrorPath();

    this.m_szElement = null;

    // Validate the parameters...
    ObjectValidator.notNull("cErrors", cErrors);
    ObjectValidator.notNull("cUsecase", cUsecase);
    ObjectValidator.notNull("cDataType", cDataType);
    ObjectValidator.notNull("szData", szData);
    ObjectValidator.notNull("cElements", cElements);

    // And store them
    this.m_cErrors = cErrors;
    this.m_cUsecase = cUsecase;
    this.m_cDataType = cDataType;
    this.m_szData = szData;
    this.m_cElements = cElements;

    // getId must not depend on state that changes later, because the path keeps the id captured
    // here.
    final String szUsecaseId = cUsecase.getId();
    this.m_cPath.push(ErrorPathEnum.USE_CASE, szUsecaseId);
    this.m_cPath.push(ErrorPathEnum.DATA, szData);
  }

  /**
   * Checks one link element's children and then each child found. m_szElement must be set before
   * any validate method runs, because every error they build names it.
   */
  public void process(final String szElement, final XmlElement cLink)
          throws FileFormatError, FatalError {
    ObjectValidator.notNull("szElement", szElement);
    ObjectValidator.notNull("cLink", cLink);

    // The path grows by one entry on each call.
    this.m_cPath.push(ErrorPathEnum.T_ELEMENT, szElement);
    this.m_szElement = szElement;

    // The children of the link.
    XmlElement cAction = null;
    XmlElement cValue = null;
    XmlElement cParameters = null;

    // Get the children from the link element
    final Collection<XmlElement> cChildren = cLink.getChildren();
    ObjectValidator.notNull("cChildren", cChildren);

    // For each child of the link element...
    for (final XmlElement cChild : cChildren) {
      // What element are we dealing with?
      if (cChild.getBaseName().equals("Action") && (cAction == null)) {
        cAction = cChild; // Action!
      } else if (cChild.getBaseName().equals("Value") && (cValue == null)) {
        cValue = cChild; // Value!
      } else if (cChild.getBaseName().equals("Parameters") && (cParameters == null)) {
        cParameters = cChild; // Parameters!

      } else if (cChild.getBaseName().equals("Action")) { // We've seen this before!

        final DataTableLinkError szError = DataTableLinkError.linkHasMultipleActionElements(LOGGER,
                m_cUsecase.getId(), m_szData, m_szElement);
        this.m_cErrors.add(szError);

      } else if (cChild.getBaseName().equals("Value")) { // We've seen this before!

        final DataTableLinkError szError = DataTableLinkError.linkHasMultipleValueElements(LOGGER,
                m_cUsecase.getId(), m_szData, m_szElement);
        this.m_cErrors.add(szError);

      } else if (cChild.getBaseName().equals("Parameters")) { // We've seen this before!

        final DataTableLinkError szError = DataTableLinkError.linkHasMultipleParameterElements(LOGGER,
                m_cUsecase.getId(), m_szData, m_szElement);
        this.m_cErrors.add(szError);

        // We've never seen this element before!
      } else {
        final DataTableLinkError szError = DataTableLinkError.linkHasUnknownChild(LOGGER, m_cUsecase.getId(),
                m_szData, m_szElement, cChild.getBaseName());
        this.m_cErrors.add(szError);
      }
    }

    // Check that we have at least the 2 elements...
    if (cAction == null) { // Don't have the Action.
      final DataTableLinkError szError = DataTableLinkError.linkMissingAction(LOGGER, m_cUsecase.getId(), m_szData,
              this.m_szElement);
      this.m_cErrors.add(szError);
    }

    if (cValue == null) { // Don't have the Value.
      final DataTableLinkError szError = DataTableLinkError.linkMissingValue(LOGGER, m_cUsecase.getId(), m_szData,
              this.m_szElement);
      this.m_cErrors.add(szError);
    }

    // Validate the two elements
    if (cAction != null) { // Validate it.
      // Action is checked before Value. A FileFormatError from the value check propagates, so
      // Parameters is then never validated.
      validateAction(cAction);
    }
    if (cValue != null) { // Validate it.
      validateValue(cValue);

    }

    // Validate the optional element, if there is one.
    if (cParameters != null) {
      validateParameters(cParameters);
    }
  }

  /**
   * This method validates the action associated with the data element link to a table element. For
   * each screen that uses the current data element, directly or through one of its choices, the
   * action must be one of the screen's choices; otherwise there's an error.
   *
   * @param cAction     The action element
   * @throws FileFormatError  if the format of the case is wrong.
   * @throws FatalError       if there's some sort of fatal error.
   */
  private void validateAction(final XmlElement cAction) throws FileFormatError, FatalError {
    ObjectValidator.notNull("cAction", cAction);

    // Get the name of the action.
    final String szAction = cAction.getValue();

    // For every screen in the use case...
    for (final String szScreen : m_cUsecase.getScreens()) {
      // Get the screen.
      final IScreenAction cScreen = (IScreenAction) m_cUsecase.getAction(szScreen);
      ObjectValidator.notNull("cScreen", cScreen);

      // Get all of the choices in the screen.
      final Collection<String> cChoices = cScreen.getAllChoices();
      ObjectValidator.notNull("cChoices", cChoices);

      // If the current data element is on this screen.
      if (cScreen.getAllDataNames().contains(m_szData)) {
        // The action must be in the choices list.
        if (!cChoices.contains(szAction)) {
          // Add an error because the action is not a choice.
          final DataTableLinkError szError = DataTableLinkError.missingChoiceForLink(LOGGER, m_cUsecase.getId(),
                  m_szData, this.m_szElement, szScreen, szAction);
          this.m_cErrors.add(szError);
          continue;
        }
      }

      // Check for the data element in the choices.
      for (final String szChoice : cChoices) {
        final Collection<String> cData = cScreen.getAllDataNames(szChoice);
        ObjectValidator.notNull("cData", cData);

        if (cData.contains(m_szData)) { // Used by this choice.
          if (!cChoices.contains(szAction)) {
            // Add an error because the action is not a choice.
            final DataTableLinkError szError = DataTableLinkError.missingChoiceForLink(LOGGER, m_cUsecase.getId(),
                    m_szData, this.m_szElement, szScreen, szAction);
            this.m_cErrors.add(szError);

            // Move on to the next screen, we already know this check fails.
            break;
          }
        }
      }
    }
  }

  /**
   * This method will validate the value in the link. If the value is a static element, there is
   * nothing to check.
   * <p>
   * But if the value is a data object, this method will verify that the data object actually
   * exists.
   * <p>
   * Of course if the value is unknown, then an error is created.
   *
   * @param cValue The value element
   * @throws FileFormatError if the type attribute or the value is missing.
   */
  private void validateValue(final XmlElement cValue) throws FileFormatError {
    ObjectValidator.notNull("cValue", cValue);

    // Get and validate the type.
    final String szType = XmlUtils.getRequiredAttrV2(cValue, "type");

    // Now what kind is it?
    // A data object?
    if (szType.equals("dataObject")) {
      final String szDataObject = XmlUtils.getRequiredValue(cValue);
      if (!m_cDataType.exists(szDataObject)) {
        final DataTableLinkError szError = DataTableLinkError.missingDataObject(LOGGER, m_cUsecase.getId(),
                m_szData, this.m_szElement, szDataObject);
        this.m_cErrors.add(szError);
      }

      // Static value?
    } else if (szType.equals("static")) {
      // NOP!

      // Element reference?
    } else if (szType.equals("tableElement")) {
      // NOP!

      // Umm... ok! Unknown!
    } else { // Unknown!
      final DataTableLinkError szError = DataTableLinkError.unknownValueType(LOGGER, m_cUsecase.getId(), m_szData,
              this.m_szElement, szType);
      this.m_cErrors.add(szError);
    }
  }

  /**
   * This method validates the parameters of the link. The "TableObject" attribute of each
   * parameter must name a known table element, and the "TargetDataObject" attribute must name
   * an existing data object.
   *
   * @param cParameters The parameters element node.
   */
  private void validateParameters(final XmlElement cParameters) {
    ObjectValidator.notNull("cParameters", cParameters);

    // Look at every parameter...
    for (final XmlElement cParam : cParameters.getChildren()) {
      // Get the table object and check if it can be found in the
      // m_cElements list.
      final String szParam = cParam.getBaseAttrValue("TableObject");
      final String szTarget = cParam.getBaseAttrValue("TargetDataObject");

      // Validate the table object parameter.
      if (szParam == null) { // TableObject is null
        final ValidationError cError = m_cPath.createError(
                ErrorTypeEnum.DATA_TABLE_ELEMENT_LINK_PARAM_NULL_ELEMENT, null);
        this.m_cErrors.add(cError);

      } else if (!m_cElements.contains(szParam)) {

        final DataTableLinkError cError = DataTableLinkError.paramSourceNotFound(LOGGER, m_cUsecase.getId(), m_szData,
                this.m_szElement, szParam);
        this.m_cErrors.add(cError);
      }

      // Validate the target data parameter.
      if (szTarget == null) {

        final ValidationError cError = m_cPath.createError(
                ErrorTypeEnum.DATA_TABLE_ELEMENT_LINK_PARAM_NULL_TARGET, null);
        this.m_cErrors.add(cError);

        // If the data type doesn't exist, that's an error.
      } else if (!m_cDataType.exists(szTarget)) {

        final DataTableLinkError cError = DataTableLinkError.paramTargetNotFound(LOGGER, m_cUsecase.getId(), m_szData,
                this.m_szElement, szTarget);
        this.m_cErrors.add(cError);
      }
    }
  }
}
