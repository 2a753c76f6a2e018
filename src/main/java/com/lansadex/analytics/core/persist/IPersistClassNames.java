/*
 * Collects string constants that name persistent entities: a few short entity names, then fully
 * qualified names formed by joining the package name with a class name. Fields in an interface are
 * implicitly public, static and final, so classes read them directly or by implementing the
 * interface.
 */
package com.lansadex.analytics.core.persist;

/**
 * Names of persistent classes, either as short entity names or as fully
 * qualified class names.
 */
public interface IPersistClassNames {

	/**
	 * Short entity names.
	 */
	
	final static String EVENT_PROPERTY_VALUE = "EventPropertyValue";
	/**
	 * Short names carry no package prefix, so compare them only with other short names and not
	 * with the fully qualified constants below.
	 */
	final static String CONFIG_VALUE = "ConfigValue";
	final static String USER = "User";
	/**
	 * The constant PROPERTY holds UserProperty, so its name and its value differ; search by value
	 * when tracing its uses.
	 */
	final static String PROPERTY = "UserProperty";
	final static String USER_PROPERTY_VALUE = "UserPropertyValue";
	/**
	 * These three values match the simple names of the EventTypeFact, EventTypeDimension and
	 * EventType classes in this package.
	 */
	final static String EVENT_TYPE_FACT = "EventTypeFact";
	final static String EVENT_TYPE_DIMENSION = "EventTypeDimension";
	final static String EVENT_TYPE = "EventType";
	final static String TIME_DIM = "TimeDim";
	final static String USER_LOGIN_FACT = "UserLoginFact";
	
	/**
	 * Fully qualified class names.
	 */
	final static String BASE_PACKAGE_NAME = "com.lansadex.analytics.core.persist";
	
	/**
	 * Each value is BASE_PACKAGE_NAME, a dot and a class name, so AUTH_SOURCE is
	 * com.lansadex.analytics.core.persist.AuthSource. As compile-time constants, these strings are
	 * copied into the classes that use them, so changing one here means rebuilding those classes.
	 */
	final static String AUTH_SOURCE = BASE_PACKAGE_NAME + ".AuthSource";
	final static String BATCH_JOB = BASE_PACKAGE_NAME + ".BatchJob";
	final static String BATCH_JOB_TYPE = BASE_PACKAGE_NAME + ".BatchJobType";
	final static String BROWSER_DIM = BASE_PACKAGE_NAME + ".BrowserDim";
	final static String COLLAB_DISCUSSION = BASE_PACKAGE_NAME + ".CollabDiscussion";
	final static String COLLAB_DOCUMENT = BASE_PACKAGE_NAME + ".CollabDocument";
	final static String COLLAB_PROJECT = BASE_PACKAGE_NAME + ".CollabProject";
	final static String COMMUNITY = BASE_PACKAGE_NAME + ".Community";
	final static String COMMUNITY_PAGE = BASE_PACKAGE_NAME + ".CommunityPage";
	final static String COMMUNITY_PORTLET_MAPPING = BASE_PACKAGE_NAME + ".CommunityPortletMapping";
	final static String CONTENT_FOLDER = BASE_PACKAGE_NAME + ".ContentFolder";
	final static String CONTENT_ITEM = BASE_PACKAGE_NAME + ".ContentItem";
	final static String CONTENT_URL_PATTERN = BASE_PACKAGE_NAME + ".ContentUrlPattern";
	final static String CONTENT_ITEM_VIEW_FACT = BASE_PACKAGE_NAME + ".ContentItemViewFact";
	final static String DIRECTORY_FOLDER = BASE_PACKAGE_NAME + ".DirectoryFolder";
	final static String DIRECTORY_FOLDER_HIERARCHY = BASE_PACKAGE_NAME + ".DirectoryFolderHierarchy";
	final static String DISCUSSION_POST_FACT = BASE_PACKAGE_NAME + ".DiscussionPostFact";
	final static String DOCUMENT = BASE_PACKAGE_NAME + ".Document";
	final static String DOCUMENT_DATA_SOURCE = BASE_PACKAGE_NAME + ".DocumentDataSource";
	final static String DOCUMENT_FOLDER_MAPPING = BASE_PACKAGE_NAME + ".DocumentFolderMapping";
	final static String DOCUMENT_PROPERTY_VALUE = BASE_PACKAGE_NAME + ".DocumentPropertyValue";
	final static String DOCUMENT_TYPE = BASE_PACKAGE_NAME + ".DocumentType";
	final static String DOCUMENT_UPLOAD_FACT = BASE_PACKAGE_NAME + ".DocumentUploadFact";
	final static String DOCUMENT_VIEW_FACT = BASE_PACKAGE_NAME + ".DocumentViewFact";
	final static String GENERIC_EVENT_FACT = BASE_PACKAGE_NAME + ".GenericEventFact";
	final static String HOST_DIM = BASE_PACKAGE_NAME + ".HostDim";
	final static String KEYWORD_DIM = BASE_PACKAGE_NAME + ".KeywordDim";
	final static String DIRECTORY_VIEW_FACT = BASE_PACKAGE_NAME + ".DirectoryViewFact";
	final static String LINK_SOURCE_DIM = BASE_PACKAGE_NAME + ".LinkSourceDim";
	final static String MY_PAGE = BASE_PACKAGE_NAME + ".MyPage";
	final static String PAGE_VIEW_FACT = BASE_PACKAGE_NAME + ".PageViewFact";
	final static String PAGE_VIEW_TYPE = BASE_PACKAGE_NAME + ".PageViewType";
	final static String PORTLET = BASE_PACKAGE_NAME + ".Portlet";
	final static String PORTLET_USE_FACT = BASE_PACKAGE_NAME + ".PortletUseFact";
	final static String PORTLET_VIEW_FACT = BASE_PACKAGE_NAME + ".PortletViewFact";
	final static String PROPERTY_TYPE = BASE_PACKAGE_NAME + ".PropertyType";
	final static String REPORT_INFO = BASE_PACKAGE_NAME + ".ReportInfo";
	final static String ROLE_PROPERTY_MAPPING = BASE_PACKAGE_NAME + ".RolePropertyMapping";
	final static String SEARCH_FACT = BASE_PACKAGE_NAME + ".SearchFact";
	final static String SEARCH_PROPERTY_VALUE = BASE_PACKAGE_NAME + ".SearchPropertyValue";
	final static String USER_STATUS = BASE_PACKAGE_NAME + ".UserStatus";
	/**
	 * Nothing checks at compile time that a named class exists, so a renamed class needs its
	 * constant changed by hand.
	 */
	final static String RESOURCE = BASE_PACKAGE_NAME + ".Resource";
}
