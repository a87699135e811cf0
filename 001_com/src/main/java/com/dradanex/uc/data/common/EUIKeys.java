package com.dradanex.uc.data.common;

/**
 * Each object stored is uniquely identified by a unique key. The key may not be
 * changed without changing other objects that does depend on it either
 * explicitly or implicitly in the actual code.
 *
 * All keys are listed here so they can be controlled.
 *
 * The object type associated with each key is not recorded and typecasting may
 * be required on retrieval.
 */
public class EUIKeys {
    
    /**
     * The language of the client
     * <p> Expected String
     */
    public static final String LANGUAGE_ID = "engine_language";
    
    /**
     * The userid of the client
     * <p> Expected String
     */
    public static final String USER_ID = "engine_user_id";
    
    /**
     * The actual user entitiy assigned with the current session
     * <p> Expected User
     */
    public static final String USER_ENTITY = "engine_user_entity";
    
    /**
     * Current actors for this use case
     * <p> Expected String array
     */
    public static final String ACTORS = "engine_user_actors";
    
    /**
     * A per use case data cache
     * <p> Expected UserStateMap<String, Map<String, Object>>
     */
    public static final String DATA_CACHE = "engine_data_cache";
    
    /**
     * The current data sent to a client from an XUc data object
     * <p> Expected UserStateMap<String, HashMap<String, Object>>
     */
    public static final String GLOBAL_DATA_STORE = "engine_global_data_store";
    
    /**
     * A per page cache of persistent state data
     * <p> Expected UserStateMap<Map<String, Object>>
     */
    public static final String GLOBAL_STATE_DATA = "engine_global_state_data_store";
    
    /**
     * The map/cache of latest use case.
     * <p>Expected UserStateMap<String, InstanceMap>
     */
    public static final String USE_CASE_CACHE = "engine_use_case_cache";
    
    /**
     * The current active XUcs instance id
     * <p> Expected UserStateMap<String, Integer>
     */
    public static final String ACTIVE_UC_INSTANCE = "engine_active_uc_instance";
    
    /**
     * The primary use case executing
     * <p> Expected UserStateMap<String, Integer>
     */
    public static final String PRIMARY_UC_INSTANCE = "engine_primary_uc_instance";
    
    /**
     * The last action performed by a user
     * <p>Expected String
     */
    public static final String ACTION = "engine_action";
    
    /**
     * The per-screen cache of current options on screen.
     * <p> Expected UserStateMap<String, HashMap<String, Object>>
     */
    public static final String OPTIONS_CACHE = "engine_options_cache";
    
    /**
     * A per use case cache of all accumulated responses from all Usescase
     * executed inclusing the Primary use case
     * <p> Expected UserStateMap
     */
    public static final String RESPONSE_CACHE = "engine_response_cache";
    
    /**
     * A per users key
     * <p> Expected String
     */
    public static final String CURRENT_KEY = "engine_current_key";
    
    /**
     * A per users key
     * <p> Expected PageKeys
     */
    public static final String KEY_QUEUE = "engine_key_queue";
    
    /**
     * The key of the latest page
     * <p> Expected String
     */
    public static final String LATEST_KEY = "engine_latest_key";
    
    /**
     * The storage of objects on the fly.
     */
    public static final String EXTERNAL_DATA_STORE = "external.data.store";
    
    /**
     * temporary place holder of a step Collection
     * <p> expected HashMap<String, Object>
     */
    public static final String STEP_CACHE = "engine_step_cache";
    
    /**
     * The last XUcs step executed
     * <p> Expected IUseCaseStep
     */
    public static final String LAST_STEP = "engine_last_step";
    
    /**
     * Creates and UserStateMap<String, HashMap<String,
     * ActiveUsecase>><br>
     * Objects are stored in the keyed (page) reference object, and not
     * directly under a user.
     */
    public static final String PERSISTENT_INSTANCES = "engine_persitent_instances";
    
    /**
     * The last shortcut used
     * <p>Expected HashMap<String, Object>
     */
    public static final String LAST_SHORTCUT = "engine.last.shortcut";
    
    /**
     * The last shortcut used parameters
     * <p>Expected HashMap<String, Object>
     */
    public static final String LAST_SHORTCUT_PARAMS = "engine.last.shortcut.params";
}
