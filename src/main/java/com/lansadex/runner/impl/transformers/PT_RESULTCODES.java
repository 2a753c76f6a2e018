/*
 * Collects the integer result codes the package reports: success values at or above zero, and
 * failure values written as hex literals above 0x7FFFFFFF, which Java stores as negative ints. A
 * caller can tell failure from success by sign alone, then compare against a named constant for
 * the detail. All members are compile-time constants, so they can serve as switch case labels, and
 * their values are copied into the classes that read them when those classes compile; changing a
 * value here means rebuilding those classes too. Each commented group mostly keeps to its own
 * range, such as 0x800443xx for search.
 */
package com.lansadex.runner.impl.transformers;

public final class PT_RESULTCODES {
	 /**
	  * PT_S_OK and PT_S_FALSE are both non-negative, so a sign check treats either as success;
	  * only an equality test tells them apart.
	  */
	 public static final int PT_S_OK = 0;
	 public static final int PT_S_FALSE = 1;
	 /**
	  * These three outcomes are positive and far below the failure range (0x44FF1 is 282609), so
	  * like PT_S_OK they pass a non-negative check.
	  */
	 public static final int PT_S_OP_SUCCESSFULLY_COMPLETED = 0x44FF1;
	 public static final int PT_S_OP_COMPLETED_WITH_ERRORS = 0x44FF2;
	 public static final int PT_S_OP_INTERRUPTED = 0x44FF3;
	 
	 
	 /**
	  * 0x80004005 exceeds Integer.MAX_VALUE, so the literal wraps to the negative int -2147467259;
	  * every PT_E_ code below is negative in the same way.
	  */
	 public static final int PT_E_FAIL = 0x80004005; 
	 public static final int PT_E_INVALIDARG = 0x80070057;
	 public static final int PT_E_ACCESSDENIED = 0x80070005; 
	 public static final int PT_E_NOTIMPL = 0x80004001; 
	 public static final int PT_E_OUTOFMEMORY = 0x8007000E; 
	 public static final int PT_E_UNEXPECTED = 0x8000FFFF;
	 
	 /**
	  * From here on the codes sit in the 0x8004xxxx range, apart from the six general codes above.
	  */
	 public static final int PT_E_OBJECTNOTFOUND = 0x80044000;
	 public static final int PT_E_INVALIDPROPERTYVALUE = 0x80044001;
	 public static final int PT_E_CANNOTEDITREADONLY = 0x80044002;
	 public static final int PT_E_NOTINITIALIZED = 0x80044003;
	 public static final int PT_E_INVALIDFORMAT = 0x80044004;
	 /**
	  * 0x80044005 is not assigned, and this value differs from PT_E_INVALIDARG, so a check for a
	  * bad argument must compare against whichever of the two the producing call returns.
	  */
	 public static final int PT_E_INVALIDARGUMENT = 0x80044006;
	 public static final int PT_E_OBJECTLOCKED = 0x80044007;
	 public static final int PT_E_OBJECTNOTLOCKED = 0x80044008;
	 public static final int PT_E_SESSIONNOTCONNECTED = 0x80044009;
	 public static final int PT_E_SESSIONALREADYCONNECTED = 0x8004400a;
	 public static final int PT_E_SESSIONNOTAVAILABLE = 0x8004400b;
	 public static final int PT_E_NAMENOTUNIQUE = 0x8004400c;
	 
	 
	 public static final int PT_E_CANTDELETEDATASOURCE = 0x80044020;
	 /**
	  * Unlike its neighbour, this value lies in the 0x800457xx range, after the Communities and
	  * Federated Search groups rather than next to 0x80044020.
	  */
	 public static final int PT_E_CANTDELETEDATASOURCE_DOCS = 0x80045702;
	 
	 public static final int PT_E_CANTDELETEINTRINSICS = 0x80044021;
	 
	 public static final int PT_E_INSUFFICIENTROLEACCESS = 0x80044022;
	 
	 public static final int PT_E_CANTDELETEAUTHSOURCE = 0x80044023;
	 
	 public static final int PT_E_METHODDEPRECATED = 0x80044024;
	 
	 public static final int PT_E_CIRCULAR_GROUP_STRUCTURE = 0x80044025;

     /**
      * Database codes start at 0x80044100; 0x80044102 and 0x80044103 are not assigned in this
      * class.
      */
     public static final int PT_E_DBERROR = 0x80044100;

     public static final int PT_E_CANNOTCONNECTTODB = 0x80044101;
     public static final int PT_E_DBEXECUTESQL = 0x80044104;
     
     // file system access errors
     public static final int PT_E_FILESYS_CREATE = 0x8004420A; 
     
    // Search and Index
    public static final int PT_E_SEARCH_FAIL = 0x80044301;

    /**
     * Search codes skip values, for example 0x80044302 and 0x80044304, and jump from 0x80044305 to
     * 0x80044320.
     */
    public static final int PT_E_SEARCH_INDEXFAILED = 0x80044303;

    public static final int PT_E_SEARCH_INVALIDSEARCH = 0x80044305;
    
    public static final int PT_E_SEARCH_EMPTY_QUERY = 0x80044320;
    
    public static final int PT_E_SEARCH_MIDSTRING_WILDCARD = 0x80044321;
    
    public static final int PT_E_SEARCH_SYNTAX_ERROR = 0x80044327;

    public static final int PT_E_SEARCH_SERVER_CONNECTION = 0x80044328;
    
    

    // Authentication errors
    public static final int PT_E_USERNAMENOTFOUND = 0x80044401;

    public static final int PT_E_PASSWORDINVALID = 0x80044402;

    public static final int PT_E_BADSERVERCONFIG = 0x80044403;

    public static final int PT_E_AUTHSOURCENOTFOUND = 0x80044404;
	
    public static final int PT_E_ACCOUNTLOCKED = 0x80044405;
 
    public static final int PT_E_CANNOTLOCKGUESTACCOUNT = 0x80044406;
    
    public static final int PT_E_INVITATIONEXPIRED = 0x80044407;
  
    public static final int PT_E_INVITATIONEXHAUSTED = 0x80044408;
    
    public static final int PT_E_INVITATIONINVALID = 0x80044409;
	
	
    // Session
    public static final int  PT_E_DOCUMENTNOTFOUND = 0x80044500;
    
    public static final int PT_E_UNKNOWNMODE = 0x80044501;
    
    public static final int PT_E_UNSUPPORTEDMODE = 0x80044502;
    
    public static final int PT_E_USERNOTFOUND = 0x80044503;
      
    public static final int PT_E_USERUNAVAILABLE = 0x80044504;
    
	
    // MyPortal

    public static final int PT_E_MYPORTAL_DUPLICATETOPIC = 0x80044630;

    public static final int PT_E_MYPORTAL_GADGETDISABLED = 0x80044632;

    public static final int PT_E_GADGET_RUNTIME_ERROR = 0x80044633;
            
    public static final int PT_E_GADGET_TIMEOUT = 0x80044634;
    
    public static final int PT_E_GADGET_HTTP_ERROR_CODE = 0x80044635;
    
    public static final int PT_E_GADGET_REDIRECT_OUTSIDE_GATEWAY = 0x80044636;
        
        
    public static final int PT_E_REMOTESERVER_IN_USE_WEBSRVC = 0x80045200;

    public static final int PT_E_WEBSERVICE_IN_USE_PORTLET = 0x80045201;

    public static final int PT_E_WEBSERVICE_IN_USE_AUTHSRC = 0x80045202;
	
    public static final int PT_E_WEBSERVICE_IN_USE_FEDSRCH = 0x80045203;

    public static final int PT_E_WEBSERVICE_IN_USE_DATASOURCE = 0x80045204;

    public static final int PT_E_WEBSERVICE_IN_USE_PROFILESRC = 0x80045205;
    
    // NumAuth
    
    public static final int PT_E_NUM_AUTH_INVALID_USERNAME = 0x80045400;

    public static final int PT_E_NUM_AUTH_INVALID_PASSWORD = 0x80045401;
  
    public static final int PT_E_NUM_AUTH_NONNUMERIC_STRING = 0x80045402;
    
    public static final int PT_E_NUM_AUTH_DISABLED = 0x80045403;
    
    public static final int PT_E_NUM_AUTH_NONUNIQUE_USERNAME = 0x80045404;


    // Communities
    
    public static final int PT_E_COMM_DUPLICATE_PAGETEMPLATE  = 0x80045500;
    
    public static final int PT_E_COMM_DUPLICATE_GADGET_PAGETEMPLATE  = 0x80045501;
    
    public static final int PT_E_COMM_DUPLICATE_GADGET_GADGETBUNDLE  = 0x80045503;

    public static final int PT_E_COMM_IN_USE_COMMUNITYTEMPLATE  = 0x80045504;
    
    /**
     * PT_E_COMM_PAGE_FROM_COMM_TEMP and PT_E_PAGE_NOT_DELETABLE both equal 0x80045506, so a switch
     * cannot hold case labels for both and a received code cannot be told apart by value;
     * 0x80045502 and 0x80045505 are not assigned.
     */
    public static final int PT_E_COMM_PAGE_FROM_COMM_TEMP  = 0x80045506;
    
    public static final int PT_E_PAGE_NOT_DELETABLE  = 0x80045506;
    
    public static final int PT_E_MYPAGES_PAGE_DOES_NOT_EXIST = 0x80045507;

    public static final int PT_E_MYPAGES_NO_PAGES = 0x80045508;
    
    public static final int PT_E_COMMUNITY_NO_ACL_ON_PAGE = 0x80045509;
    
    public static final int PT_E_COMMUNITY_NO_ACL_ON_ALL_PAGES = 0x8004550A;

    
    //Federated Search
    public static final int PT_E_FED_BLANKPORTALNAME = 0x80045600;
    
    public static final int PT_E_FED_BLANKUSERNAME = 0x80045601;
    
    public static final int PT_E_FED_BLANKSEARCHSTRING = 0x80045602;
    
    public static final int PT_E_FED_PORTALNOTRECOGNIZED = 0x80045603;
    
    public static final int PT_E_FED_USERNOTRECOGNIZED = 0x80045604;
    
    public static final int PT_E_FED_INVALIDPASSWORD = 0x80045605;
    
    public static final int PT_E_FED_BADADMINPREF = 0x80045606;
    
    public static final int PT_E_FED_BADUSERPREF = 0x80045607;
    
    public static final int PT_E_FED_BADUSERINFO = 0x80045608;
    
    public static final int PT_E_FED_BADHTTPRESPONSE = 0x80045609;
    
    //FRAMEWORK
    public static final int PT_E_USERGROUP_IS_REMOTE = 0x8004560A;

    
    /**
     * 0x8004560B and 0x8004560C, skipped between PT_E_USERGROUP_IS_REMOTE and this code, are taken
     * by the Dynamic Group codes further down.
     */
    public static final int PT_E_PROPERTY_IN_USE_DGROUP  = 0x8004560D;

    // Login messages
    public static final int PT_E_LOGIN_FAILED_MUST_CHANGE_PASSWORD = 0x8004560E;
    
    public static final int PT_E_LOGIN_FAILED_ACCOUNT_EXPIRED = 0x8004560F;
    
    public static final int PT_E_LOGIN_FAILED_ACCOUNT_LOCKED = 0x80045610;
    
    public static final int PT_E_LOGIN_FAILED_PASSWORD_EXPIRED = 0x80045611;
    
    /**
     * The login codes and the Availability Web Service codes after them continue one sequence,
     * 0x8004560E through 0x80045616.
     */
    public static final int PT_E_LOGIN_FAILED = 0x80045612;

    
    //Availability Web Service
    
    public static final int PT_E_AWS_FAILED_INVALID_CONFIG = 0x80045613; 
    
    public static final int PT_E_AWS_SERVICE_UNREACHABLE = 0x80045614;   
    
    public static final int PT_E_AWS_SERVICE_UNAVAILABLE = 0x80045615;   
    
    public static final int PT_E_AWS_FAILED = 0x80045616;
	 
    //Dynamic Group
    
    public static final int PT_E_DYNAMICRULE_INVALID_OPERATOR = 0x8004560B; 
    /**
     * These two codes fill the gap below 0x8004560D, while the next Dynamic Group code resumes at
     * 0x80045617, just past the last Availability Web Service code 0x80045616; because numeric
     * order does not follow source order, a new code must be checked against every group.
     */
    public static final int PT_E_DYNAMICRULE_INVALID_PROP_TYPE = 0x8004560C; 
    public static final int PT_E_DYNAMICRULE_INVALID_COMPARISON_VALUE = 0x80045617; 
    public static final int PT_E_DYNAMICRULE_INVALID_FILTERITEM_TYPE = 0x80045618;         
    public static final int PT_E_DYNAMICRULE_INVALID_PROPERTY = 0x80045619; 
	 
	 
	 
	 
}
