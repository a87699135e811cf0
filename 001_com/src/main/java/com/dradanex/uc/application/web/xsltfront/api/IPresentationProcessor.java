package com.dradanex.uc.application.web.xsltfront.api;

public interface IPresentationProcessor {
}
