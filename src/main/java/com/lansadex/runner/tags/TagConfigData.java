/*
 * Holds the fixed identifiers for four default tag libraries (logic, common, core and runner) and
 * hands them out through static getters. Each library has a NAME value, an ARNAME value, a
 * metadata class name and a set of tag class names. GetDefaultTagsLibraries returns only the four
 * ARNAME values, while each library's three getters return the NAME value, the metadata class name
 * and a list of tag class names. Every list-returning method builds a new XPArrayList on each
 * call, so a caller may change what it receives without affecting later calls. The static members
 * need no instance and can be called in any order.
 */
package com.lansadex.runner.tags;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;

/*
 * Names, metadata class names and tag class names of the default tag
 * libraries (logic, common, core and runner).
 */
public class TagConfigData
{
	// ------------------------------------------
	// Constants
	// ------------------------------------------

	// Logic Tagline constants
	public static final String LOGIC_TAGLIB_NAME = "logic";
	/**
	 * For each library, the ARNAME value (not the NAME value) is what GetDefaultTagsLibraries
	 * lists. The metadata and tag constants that follow are fully qualified class names held as
	 * plain strings, so the compiler does not catch a renamed or moved class.
	 */
	public static final String LOGIC_TAGLIB_ARNAME = "taglibLogic";
	public static final String LOGIC_TAGLIB_METADATACLASS = "com.lansadex.tags.taglib.logic.LogicTagLibraryData";
	public static final String LOGIC_TAGLIB_TAG_BOOL_EXPR = "com.lansadex.tags.taglib.logic.BooleanExprTag";
	public static final String LOGIC_TAGLIB_TAG_COLLECTION_LENGTH = "com.lansadex.tags.taglib.logic.CollectionLengthTag";
	public static final String LOGIC_TAGLIB_TAG_COLLECTION = "com.lansadex.tags.taglib.logic.CollectionTag";
	public static final String LOGIC_TAGLIB_TAG_CONCAT = "com.lansadex.tags.taglib.logic.ConcatTag";
	public static final String LOGIC_TAGLIB_TAG_CONTAINS_EXPR = "com.lansadex.tags.taglib.logic.ContainsExprTag";
	public static final String LOGIC_TAGLIB_TAG_DATA_OBJECT = "com.lansadex.tags.taglib.logic.DataObjectTag";
	public static final String LOGIC_TAGLIB_TAG_FOR_EACH = "com.lansadex.tags.taglib.logic.ForEachTag";
	public static final String LOGIC_TAGLIB_TAG_IF_FALSE = "com.lansadex.tags.taglib.logic.IfFalseTag";
	public static final String LOGIC_TAGLIB_TAG_IF = "com.lansadex.tags.taglib.logic.IfTag";
	public static final String LOGIC_TAGLIB_TAG_IF_TRUE = "com.lansadex.tags.taglib.logic.IfTrueTag";
	public static final String LOGIC_TAGLIB_TAG_INT_EXPR = "com.lansadex.tags.taglib.logic.IntExprTag";
	public static final String LOGIC_TAGLIB_TAG_INT_OPS = "com.lansadex.tags.taglib.logic.IntOpsTag";
	public static final String LOGIC_TAGLIB_TAG_SEPARATOR = "com.lansadex.tags.taglib.logic.SeparatorTag";
	public static final String LOGIC_TAGLIB_TAG_STRING_EXPR = "com.lansadex.tags.taglib.logic.StringExprTag";
	public static final String LOGIC_TAGLIB_TAG_VALUE = "com.lansadex.tags.taglib.logic.ValueTag";
	public static final String LOGIC_TAGLIB_TAG_VAR = "com.lansadex.tags.taglib.logic.VariableTag";

	// Common Tagline constants
	public static final String COMMON_TAGLIB_NAME = "common";
	/**
	 * The common tag class names come back from getCommonTagLibLibTagClassNames in a different
	 * order from the one declared here.
	 */
	public static final String COMMON_TAGLIB_ARNAME = "taglibCommon";
	public static final String COMMON_TAGLIB_METADATACLASS = "com.lansadex.tags.taglib.common.CommonTagLibraryData";
	public static final String COMMON_TAGLIB_TAG_ERROR_CODE = "com.lansadex.tags.taglib.common.ErrorCodeTag";
	public static final String COMMON_TAGLIB_TAG_ERROR = "com.lansadex.tags.taglib.common.ErrorTag";
	public static final String COMMON_TAGLIB_TAG_ERROR_TEXT = "com.lansadex.tags.taglib.common.ErrorTextTag";
	public static final String COMMON_TAGLIB_TAG_HEAD_INCLUDES = "com.lansadex.tags.taglib.common.HeadIncludesTag";
	public static final String COMMON_TAGLIB_TAG_INCLUDE_IN_HEAD = "com.lansadex.tags.taglib.common.IncludeInHeadTag";
	public static final String COMMON_TAGLIB_TAG_JS_TRANSFORM = "com.lansadex.tags.taglib.common.JSTransformTag";
	public static final String COMMON_TAGLIB_TAG_USER_INFO = "com.lansadex.tags.taglib.common.UserInfoTag";
	public static final String COMMON_TAGLIB_TAG_WCI_BASE_URL = "com.lansadex.tags.taglib.common.WciBaseUrlTag";

	// Core Tagline constants
	public static final String CORE_TAGLIB_NAME = "core";
	/**
	 * The core library is the smallest set, with four tag classes and one metadata class, all
	 * under the same package.
	 */
	public static final String CORE_TAGLIB_ARNAME = "taglibCore";
	public static final String CORE_TAGLIB_METADATACLASS = "com.lansadex.tags.taglib.core.CoreTagLibraryData";
	public static final String CORE_TAGLIB_TAG_COMMON = "com.lansadex.tags.taglib.core.CommonTag";
	public static final String CORE_TAGLIB_TAG_DEBUG_MODE = "com.lansadex.tags.taglib.core.DebugModeTag";
	public static final String CORE_TAGLIB_TAG_HTML = "com.lansadex.tags.taglib.core.HTMLTag";
	public static final String CORE_TAGLIB_TAG_LOCALIZE = "com.lansadex.tags.taglib.core.LocalizeTag";

	// Runner Tagline constants
	public static final String RUNNER_TAGLIB_NAME = "ensemble";
	/**
	 * Unlike the other three libraries, this NAME value is not the lower-case suffix of its
	 * ARNAME, so neither value can be derived from the other.
	 */
	public static final String RUNNER_TAGLIB_ARNAME = "taglibRunner";
	/**
	 * The runner classes sit under com.lansadex.runner.taglib, while the other three libraries sit
	 * under com.lansadex.tags.taglib.
	 */
	public static final String RUNNER_TAGLIB_METADATACLASS = "com.lansadex.runner.taglib.runner.RunnerTagLibraryData";
	public static final String RUNNER_TAGLIB_TAG_AUTH_SOURCE_DATA = "com.lansadex.runner.taglib.runner.AuthSourceDataTag";
	public static final String RUNNER_TAGLIB_TAG_AUTO_JS_TRANSFORM = "com.lansadex.runner.taglib.runner.AutoJSTransformTag";
	public static final String RUNNER_TAGLIB_TAG_CSAPI_CONSTRUCTOR = "com.lansadex.runner.taglib.runner.CSAPIConstructorTag";
	public static final String RUNNER_TAGLIB_TAG_INJECT = "com.lansadex.runner.taglib.runner.InjectTag";
	public static final String RUNNER_TAGLIB_TAG_LOGIN_LINK = "com.lansadex.runner.taglib.runner.LoginLinkTag";
	public static final String RUNNER_TAGLIB_TAG_RESOURCE_DATA = "com.lansadex.runner.taglib.runner.ResourceDataTag";
	public static final String RUNNER_TAGLIB_TAG_ROLE_EXPR = "com.lansadex.runner.taglib.runner.RoleExprTag";
	public static final String RUNNER_TAGLIB_TAG_ROLE_LIST = "com.lansadex.runner.taglib.runner.RoleListTag";
	public static final String RUNNER_TAGLIB_TAG_SSO_LOGOUT = "com.lansadex.runner.taglib.runner.SSOLogoutTag";

	// ------------------------------------------
	// Static Utility Methods
	// ------------------------------------------

	public static XPArrayList GetDefaultTagsLibraries()
	{
		// Adds the four ARNAME values in a fixed order (logic, common, core, runner), giving a
		// four-element list that is built fresh on every call.
		XPArrayList r = new XPArrayList();
		// LOGIC
		r.Add(LOGIC_TAGLIB_ARNAME);
		// COMMON
		r.Add(COMMON_TAGLIB_ARNAME);
		// CORE
		r.Add(CORE_TAGLIB_ARNAME);
		// RUNNER
		r.Add(RUNNER_TAGLIB_ARNAME);

		return r;
	}

	// ------------------------------------------
	// Static Utility Methods for Logic Tags
	// ------------------------------------------

	public static String getLogicTagLibLibName()
	{
		// Each library's three getters return its NAME constant, its metadata class constant and
		// its tag class list, so describing one library takes all three calls.
		return LOGIC_TAGLIB_NAME;
	}

	public static String getLogicTagLibLibMDataClassName()
	{
		return LOGIC_TAGLIB_METADATACLASS;
	}

	public static XPArrayList getLogicTagLibLibTagClassNames()
	{
		// Builds a new 16-entry list in declaration order, which is also alphabetical by class
		// name. For example, CollectionLengthTag comes before CollectionTag, and IfFalseTag comes
		// before IfTag and IfTrueTag.
		XPArrayList r = new XPArrayList();
		r.Add(LOGIC_TAGLIB_TAG_BOOL_EXPR);
		r.Add(LOGIC_TAGLIB_TAG_COLLECTION_LENGTH);
		r.Add(LOGIC_TAGLIB_TAG_COLLECTION);
		r.Add(LOGIC_TAGLIB_TAG_CONCAT);
		r.Add(LOGIC_TAGLIB_TAG_CONTAINS_EXPR);
		r.Add(LOGIC_TAGLIB_TAG_DATA_OBJECT);
		r.Add(LOGIC_TAGLIB_TAG_FOR_EACH);
		r.Add(LOGIC_TAGLIB_TAG_IF_FALSE);
		r.Add(LOGIC_TAGLIB_TAG_IF);
		r.Add(LOGIC_TAGLIB_TAG_IF_TRUE);
		r.Add(LOGIC_TAGLIB_TAG_INT_EXPR);
		r.Add(LOGIC_TAGLIB_TAG_INT_OPS);
		r.Add(LOGIC_TAGLIB_TAG_SEPARATOR);
		r.Add(LOGIC_TAGLIB_TAG_STRING_EXPR);
		r.Add(LOGIC_TAGLIB_TAG_VALUE);
		r.Add(LOGIC_TAGLIB_TAG_VAR);
		return r;
	}

	// ------------------------------------------
	// Static Utility Methods for Common Tags
	// ------------------------------------------

	public static String getCommonTagLibLibName()
	{
		return COMMON_TAGLIB_NAME;
	}

	public static String getCommonTagLibLibMDataClassName()
	{
		return COMMON_TAGLIB_METADATACLASS;
	}

	public static XPArrayList getCommonTagLibLibTagClassNames()
	{
		// Eight entries. WciBaseUrlTag is placed first, and the other seven follow alphabetically,
		// so this list does not follow the declaration order above.
		XPArrayList r = new XPArrayList();
		r.Add(COMMON_TAGLIB_TAG_WCI_BASE_URL);
		r.Add(COMMON_TAGLIB_TAG_ERROR_CODE);
		r.Add(COMMON_TAGLIB_TAG_ERROR);
		r.Add(COMMON_TAGLIB_TAG_ERROR_TEXT);
		r.Add(COMMON_TAGLIB_TAG_HEAD_INCLUDES);
		r.Add(COMMON_TAGLIB_TAG_INCLUDE_IN_HEAD);
		r.Add(COMMON_TAGLIB_TAG_JS_TRANSFORM);
		r.Add(COMMON_TAGLIB_TAG_USER_INFO);
		return r;
	}

	// ------------------------------------------
	// Static Utility Methods for Core Tags
	// ------------------------------------------

	public static String getCoreTagLibLibName()
	{
		return CORE_TAGLIB_NAME;
	}

	public static String getCoreTagLibLibMDataClassName()
	{
		return CORE_TAGLIB_METADATACLASS;
	}

	public static XPArrayList getCoreTagLibLibTagClassNames()
	{
		// Four entries, in declaration order.
		XPArrayList r = new XPArrayList();
		r.Add(CORE_TAGLIB_TAG_COMMON);
		r.Add(CORE_TAGLIB_TAG_DEBUG_MODE);
		r.Add(CORE_TAGLIB_TAG_HTML);
		r.Add(CORE_TAGLIB_TAG_LOCALIZE);
		return r;
	}

	// ------------------------------------------
	// Static Utility Methods for Runner Tags
	// ------------------------------------------

	public static String getRunnerTagLibLibName()
	{
		return RUNNER_TAGLIB_NAME;
	}

	public static String getRunnerTagLibLibMDataClassName()
	{
		return RUNNER_TAGLIB_METADATACLASS;
	}

	public static XPArrayList getRunnerTagLibLibTagClassNames()
	{
		// Nine entries, in the same alphabetical order as the runner constants are declared.
		XPArrayList r = new XPArrayList();
		r.Add(RUNNER_TAGLIB_TAG_AUTH_SOURCE_DATA);
		r.Add(RUNNER_TAGLIB_TAG_AUTO_JS_TRANSFORM);
		r.Add(RUNNER_TAGLIB_TAG_CSAPI_CONSTRUCTOR);
		r.Add(RUNNER_TAGLIB_TAG_INJECT);
		r.Add(RUNNER_TAGLIB_TAG_LOGIN_LINK);
		r.Add(RUNNER_TAGLIB_TAG_RESOURCE_DATA);
		r.Add(RUNNER_TAGLIB_TAG_ROLE_EXPR);
		r.Add(RUNNER_TAGLIB_TAG_ROLE_LIST);
		r.Add(RUNNER_TAGLIB_TAG_SSO_LOGOUT);
		return r;
	}

	// ------------------------------------------
	// Members
	// ------------------------------------------

	protected IRunnerApplication m_application = null;

	// ------------------------------------------
	// Constructor
	// ------------------------------------------

	public TagConfigData(IRunnerApplication _application)
	{
		// The field is protected, so subclasses can read the application stored here; none of the
		// static members use it.
		m_application = _application;
	}
}
