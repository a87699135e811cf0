/*
 * Defines the contract every command handler implements; ProcessorFactory stores these handlers
 * and CommandProcessor invokes them.
 */
package com.dradanex.uc.engine.cmd;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

/**
 * Interface describing the "plug-ins" that implement each type of
 * instruction
 * <p>
 *
 * @see CommandProcessor
 */
public interface IProcessor {

    /**
     * The returned CmdResult type decides whether CommandProcessor goes on; a ValidationError
     * becomes a no-result carrying the text failure.
     */
    CmdResult processCommand(XmlElement cAction, ICorePersonaRequest cRequest,
            ICorePersonaResponse cResponse) throws FileFormatError, ValidationError, DatabaseError,
            BaseException;
}
