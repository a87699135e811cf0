package com.dradanex.uc.site.api.reader;

public interface IChildUsecase
{
    /**
     * Both enums keep an UNKNOWN entry first; reordering entries changes their ordinal() values.
     */
    public enum Mode
    {
        UNKNOWN,
        NONE,
        USECASE,
        INSTANCE
    };

    public enum Start
    {
        UNKNOWN,
        AUTO,
        MANUAL
    };

    /** This is the unique id for the multi-function group */
    public String getId();

    /** True if multiple instances of this group are supported. */
    public boolean isMultiple();

    /** The usecase for this group */
    public String getUsecaseId();

    /** The start point for the use case group. */
    public Start getStart();

    /** The type of user experience for this use case group. */
    public Mode getUiMode();
}
