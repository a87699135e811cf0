package com.dradanex.uc.site.api.reader;

import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Whole site model: every use case, menu, role, alias and shortcut, plus any errors found while
 * parsing.
 */
public interface IUseCases
{
    public Set<String> getUseCases();

    public IUseCase getUseCase( String aUseCase );

    public String getStartUseCase( Map<String, String> aParams );

    /** Get the list of all default startcases */
    public Set<String> getStartCases();

    /** Get the list of menu names assigned to the roles */
    public String[] getMainMenus( String[] aRoles );

    public List<IMenuElement> getMenu( String aName,
                                       String[] aRoles );

    /** The list of all roles */
    public Set<String> getAllRoles();

    /** The list of all aliases */
    public Set<String> getAllAliases();

    /** Get a shortcut with the given name */
    public IShortcut getShortcut( String aName );
    
    /** The set of all errors */
    public Collection<IValidationError> getErrors();
    
    /** Get the use case for an XLIFF module, if one exists. */
    public String getUseCaseForModule( String aModule );
    
    /** Remove actors that the user's roles prevent. */
    public void filterActors( final TreeSet<String> aResult, 
                              final Set<String> aRoles );
}
