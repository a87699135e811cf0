/*
 * Immutable holder for a child use case entry. It keeps the id, the referenced use case, the
 * multiple flag and its Start and Mode values, all set once by the constructor and returned as
 * stored.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.site.api.reader.IChildUsecase;

public class UcChild implements IChildUsecase {

  private final String m_szId;
  private final String m_szUsecase;
  private final boolean m_bMultiple;
  private final Start m_eStart;
  private final Mode m_eMode;

  public UcChild(String szId, String szUsecase, boolean bMultiple, Start eStart, Mode eMode) {
    m_szId = szId;
    m_szUsecase = szUsecase;
    m_bMultiple = bMultiple;
    m_eStart = eStart;
    m_eMode = eMode;
  }

  @Override
  public String getId() {
    return m_szId;
  }

  @Override
  public String getUsecaseId() {
    return m_szUsecase;
  }

  @Override
  public boolean isMultiple() {
    return m_bMultiple;
  }

  @Override
  public Start getStart() {
    return m_eStart;
  }

  @Override
  public Mode getUiMode() {
    return m_eMode;
  }
}
