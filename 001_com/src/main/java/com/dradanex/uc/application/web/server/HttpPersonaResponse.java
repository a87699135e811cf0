/*
 * Holds what a request handler produces, namely the next step and a page key. It also keeps the
 * wrapped servlet response, which is exposed only as an Object.
 */
package com.dradanex.uc.application.web.server;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import javax.servlet.http.HttpServletResponse;

public class HttpPersonaResponse implements ICorePersonaResponse
{
	private final HttpServletResponse m_cWrappedResponse;
	/**
	 * Stays null until setStep is called; setStep first passes each value to
	 * ObjectValidator.notNull.
	 */
	private IStep m_cStep = null;
	/**
	 * Defaults to "" and, unlike the step, is stored without any check.
	 */
	private String m_szPageKey = "";
	
	public HttpPersonaResponse(HttpServletResponse cHttpResponse)
	{
		ObjectValidator.notNull("cHttpResponse",cHttpResponse);
		m_cWrappedResponse = cHttpResponse;
	}
	
	@Override
	public Object getWrappedResponse()
	{
		return m_cWrappedResponse;
	}

	@Override
	public void setStep(IStep cNextStep)
	{
		ObjectValidator.notNull("cStep",cNextStep);
		m_cStep = cNextStep;
	}
	
	@Override
	public void setPageKey(String szPageKey)
	{
		m_szPageKey = szPageKey;
	}

	@Override
	public IStep getStep()
	{
		return m_cStep;
	}

	public String getPageKey()
	{
		return m_szPageKey;
	}
}
