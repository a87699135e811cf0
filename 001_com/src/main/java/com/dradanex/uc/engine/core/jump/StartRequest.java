/*
 * Describes a jump into the use-case engine: the use case to start, an optional target inside it,
 * and arguments that write values into repository objects once assign() is called. Arguments come
 * from UI response data, from plain name/value maps, or from existing repository objects, and each
 * constructor picks a BinaryArg, ListArg or ValueArg per entry. A request can instead wrap an
 * already running ActiveUsecase, in which case the use case name, target and arguments are all
 * left unset. Arguments are kept in the order they were added and applied in that order.
 */
package com.dradanex.uc.engine.core.jump;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Container Class for holding information about where to go to in the UC engine, along with the special case of
 * passing an existing use case that has already started.
 *
 */
public class StartRequest {
    private final String m_szUseCase;
    private final String m_szTarget;
    /**
     * Insertion-ordered; assign() and debugArgs() both walk the arguments in this order.
     */
    private final LinkedList<Arg> m_cArgs = new LinkedList<>();
    /**
     * Stays null for the name-based constructors until setInstance is called.
     */
    private ActiveUsecase m_cInstance = null;

    public StartRequest(ActiveUsecase uc) {
        m_cInstance = uc;
        m_szUseCase = null;
        m_szTarget = null;
    }

    public StartRequest(String sUseCase, String sTarget) {
        ObjectValidator.notNull("szUseCase", sUseCase);
        m_szUseCase = sUseCase;
        m_szTarget = sTarget;
    }

    public StartRequest(String sUseCase, String sTarget, Collection<IResponseData> cParams) {
        ObjectValidator.notNull("szUseCase", sUseCase);

        m_szUseCase = sUseCase;
        m_szTarget = sTarget;

        // Type choice per entry: a file wins over values; a value list with two or more entries
        // becomes a ListArg; a one-entry list, an empty list or no list becomes a ValueArg, which
        // then picks the single entry or falls back to getValue().
        for (IResponseData rd : cParams) {
            Arg arg = null;

            if (rd.getFile() != null) {
                arg = new BinaryArg(rd);
            } else if (rd.getValues() != null) {
                if (rd.getValues().size() > 1) {
                    arg = new ListArg(rd);
                }
                else {
                    // value type of list, but only 1 entry, so single
                    // value
                    arg = new ValueArg(rd);
                }
            } else {
                arg = new ValueArg(rd);
            }

            m_cArgs.add(arg);
        }
    }

    public StartRequest(String sUseCase, String sTarget, Map<String,String> cParams, Map<String,String> cData) {
        ObjectValidator.notNull("szUseCase", sUseCase);
        // The session lookups run before any argument is built, so this constructor needs an
        // active use case in the session even when both maps are null.
        IApplicationInfo cApp = Session.getApp();
        UserInfo cUser = Session.getUser();
        String uc = Session.getActiveUc().getUsecase();

        m_szUseCase = sUseCase;
        m_szTarget = sTarget;

        if(cParams != null) {
            Iterator<Entry<String, String>> itr = cParams.entrySet().iterator();
            while(itr.hasNext()) {
                Entry<String, String> tmp = itr.next();
                String key = tmp.getKey();
                String value = tmp.getValue();

                // Each cParams entry is literal: the key names the target object and the value is
                // the string to set on it.
                Arg arg = new ValueArg(key, value);
                m_cArgs.add(arg);
            }
        }

        if(cData != null) {
            Iterator<Entry<String, String>> itr = cData.entrySet().iterator();
            while(itr.hasNext()) {
                Entry<String, String> tmp = itr.next();
                String key = tmp.getKey();
                String value = tmp.getValue();

                // Here the map value is the name of a repository object in the current use case;
                // its type decides the argument kind, and its content is copied into an argument
                // aimed at the key.
                BaseObject obj = DataRepositoryLocker.getData(cApp, cUser, uc, value);
                Arg arg = null;
                if(PersonaFileObject.class.isAssignableFrom(obj.getClass())) {
                    arg = new BinaryArg(key, (PersonaFileObject)obj);
                }
                else if(PersonaList.class.isAssignableFrom(obj.getClass())) {
                    arg = new ListArg(key, (PersonaList)obj);
                }
                else {
                    arg = new ValueArg(key, obj);
                }
                m_cArgs.add(arg);
            }
        }
    }

    public String getUseCase() {
        return m_szUseCase;
    }

    public String getTarget() {
        return m_szTarget;
    }

    /**
     * Writes each argument into its repository target in insertion order; targets are looked up at
     * this call, not when the request was built.
     */
    public void assign() {
        for (Arg arg : m_cArgs) {
            arg.assign();
        }
    }

    public void setInstance(ActiveUsecase uc) {
        m_cInstance = uc;
    }

    public ActiveUsecase getInstance() {
        return m_cInstance;
    }

    public String debugArgs() {
        StringBuilder sb = new StringBuilder(1024);

        for (Arg a : m_cArgs) {
            String s = a.debugArgs();

            // The separator is added only once the buffer holds an entry, e.g. two args give "a =>
            // 1, b => <binary data>".
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(s);
        }

        return sb.toString();
    }
    
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(1204);
        
        b.append("Use case: " + m_szUseCase + "\n");
        b.append("Target  : " + m_szTarget + "\n");
        b.append("Params  : " + m_cArgs.toString() + "\n");
        
        return b.toString();
    }
}
