/*
 * Builds the service that picks a content transformer (parser) for each proxied HTTP response,
 * driven by an XML configuration resource read once in the constructor. Construction runs in a
 * fixed order: parser definitions are loaded by reflection, then chains are built from those
 * parsers, then mapping rules that name them, then an optional default parser. At request time the
 * ordered mappings are tested against the request URL, headers, response MIME type, body and
 * logical resource name, and the first fully matching mapping gives a base parser. Custom regex
 * parsers attached to the resource may then be put ahead of the base parser or replace it, and
 * several parsers are wrapped in a ParserChain.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.oracle.technology.products.webcenter.ensemble.FragmentType;
import com.oracle.technology.products.webcenter.ensemble.HeaderType;
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.PageletInjectRequest;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.IRemoteRequest;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.ITransformerService;
import com.lansadex.runner.transformers.TransformerTypes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpService;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransformerMap extends PTRunnerObject implements ITransformerService
{
    /**
     * Logging component passed to the superclass, which uses it to set up m_logger.
     */
    public static final IAppLoggingComponent LOG_COMPONENT_NAME = AppLoggingComponent.LOGGER_TRANSFORMER;

    /**
     * Classpath resource name used by the one-argument constructor; it is resolved through this
     * class's class loader.
     */
    public static final String PARSER_CONFIG_FILE = "parserconfig";

    /**
     * Element names for a parser definition: a name, a class, an optional location and optional
     * parameters.
     */
    public static final String PARSER_DEFINITION_ELEMENT = "parser-definition";
    public static final String PARSER_NAME_ELEMENT = "parser-name";
    public static final String PARSER_CLASS_ELEMENT = "parser-class";
    public static final String PARSER_LOCATION_ELEMENT = "parser-location";
    public static final String PARSER_PARAMS_ELEMENT = "parser-params";

    /**
     * Element names for a chain definition; its parsers element holds one child element per parser
     * name, in chain order.
     */
    public static final String PARSER_CHAIN_DEFINITION_ELEMENT = "parser-chain-definition";
    public static final String PARSER_CHAIN_NAME_ELEMENT = "parser-chain-name";
    public static final String PARSER_CHAIN_PARSERS_ELEMENT = "parser-chain-parsers";

    /**
     * Element and attribute names for mappings and the default parser. The rule element names are
     * converted to RuleType values by getRuleTypeFromString.
     */
    public static final String DEFAULT_PARSER_ELEMENT = "default-parser";
    public static final String PARSER_MAPPING_ELEMENT = "parser-mapping";
    public static final String MAPPING_RULES_ELEMENT = "mapping-rules";
    public static final String MIME_TYPE_ELEMENT = "mime-type";
    public static final String URL_ELEMENT = "url";
    public static final String REQUEST_HEADER_ELEMENT = "request-header";
    public static final String RESPONSE_HEADER_ELEMENT = "response-header";
    public static final String RESPONSE_BODY_ELEMENT = "response-body";
    public static final String RESOURCE_NAME_ELEMENT = "resource-name";

    public static final String NAME_ATTRIBUTE = "name";

    /**
     * Upper bound on parsers in a configured chain; with the lower bound of two in
     * readParserChainDefinitions, configured chains are exactly two long. Chains built from custom
     * resource parsers in getTransformer are not held to it.
     */
    public static final int MAX_PARSER_CHAIN_LENGTH = 2;

    public static final String HTML_PARSER = "EnsembleHTMLParser";
    public static final String JS_PARSER = "EnsembleJavaScriptParser";
    public static final String CSS_PARSER = "EnsembleCSSParser";
    public static final String PLAINTEXT_PARSER = "EnsembleTextParser";
    public static final String ADF_XML_PARSER = "EnsembleAdfXMLParser";
    public static final String NO_PARSING = "NoParsing";
    public static final String WML_PARSER = "EnsembleWMLParser";
    public static final String WMLSCRIPT_PARSER = "EnsembleWMLScriptParser";
    /**
     * Parser names that must load, or loadParsers throws. Its length also serves as the minimum
     * count of valid mappings in readParserMappings.
     */
    private static final String[] REQUIRED_PARSERS = { HTML_PARSER, JS_PARSER };

    /**
     * Loaded parser instances keyed by the parser-name text from their definitions; filled once by
     * loadParsers and read by everything after it.
     */
    private Map<String, ITransformer> m_parsers;

    /**
     * Chains keyed by chain name, built from entries already in m_parsers.
     */
    private Map<String, ITransformer> m_parserChains;

    /**
     * Mappings in document order; getTransformer uses the first one whose rules all match, so
     * order decides priority.
     */
    private List<ParserMapping> m_parserMappings;

    /**
     * Used when no mapping matches; null when the config names none, names an empty or unknown
     * parser, or is ambiguous.
     */
    private ITransformer m_defaultParser;

    /**
     * One parser definition as read from the config, before its class is loaded.
     */
    private class ParserDefinition
    {
        String name;
        String className;
        String classpath;
        /**
         * Parameter pairs of child tag name and text content, or null when the definition has no
         * params element.
         */
        List<String[]> params;

        public ParserDefinition(String name, String className)
        {
            this(name, className, null);
        }

        public ParserDefinition(String name, String className, String classpath)
        {
            this.name = name;
            this.className = className;
            this.classpath = classpath;
        }

        /**
         * Used by readParserDefinitions; the shorter constructors leave params null, which makes
         * loadParserImplementation pick the one-argument factory.
         */
        public ParserDefinition(String name, String className, String classLocation, List<String[]> parserParams)
        {
            this.name = name;
            this.className = className;
            this.classpath = classLocation;
            this.params = parserParams;
        }

        @Override
        public String toString()
        {
            return "[ name: " + name
                    + " className: " + className
                    + (this.classpath != null ? " classPath: " + this.classpath : "")
                    + (this.params != null ? " params: " + this.params : "")
                    + " ]";
        }
    }

    /**
     * A named chain as read from the config: parser names in the order they are to run.
     */
    private class ParserChainDefinition
    {
        String name;
        List<String> parserChain;

        public ParserChainDefinition(String name, List<String> parserChain)
        {
            this.name = name;
            this.parserChain = parserChain;
        }

        @Override
        public String toString()
        {
            return "[ name: " + name + " parserChain: " + parserChain + " ]";
        }
    }

    /**
     * Links a parser or chain name to the rules that must all match for it to be chosen.
     */
    private class ParserMapping
    {
        String parserName;
        List<MappingRule> mappingRules;
        /**
         * Tells getTransformer whether parserName is looked up in m_parserChains (true) or
         * m_parsers (false).
         */
        boolean isChain;

        public ParserMapping(String parserName, List<MappingRule> mappingRules)
        {
            this(parserName, mappingRules, false);
        }

        public ParserMapping(String parserName, List<MappingRule> mappingRules, boolean isChain)
        {
            this.parserName = parserName;
            this.mappingRules = mappingRules;
            this.isChain = isChain;
        }

        @Override
        public String toString()
        {
            return "[ parserName: " + this.parserName + " mappingRules: " + this.mappingRules + " ]";
        }
    }

    private enum RuleType
    {
        MIME_TYPE, URL, REQUEST_HEADER, RESPONSE_HEADER, RESPONSE_BODY, RESOURCE_NAME
    }

    /**
     * A single condition: value is the expected pattern, which may use the * wildcard described at
     * isValueMatched.
     */
    private class MappingRule
    {
        RuleType ruleType;
        String value;
        /**
         * Header name for REQUEST_HEADER and RESPONSE_HEADER rules; other rule types ignore it.
         * From the config it is the name attribute, which DOM returns as an empty string when
         * absent.
         */
        String key;

        public MappingRule(RuleType ruleType, String value)
        {
            this(ruleType, value, null);
        }

        public MappingRule(RuleType ruleType, String value, String key)
        {
            this.ruleType = ruleType;
            this.value = value;
            this.key = key;
        }

        @Override
        public String toString()
        {
            return "[ ruleType: " + this.ruleType + " value: " + this.value + " key: " + this.key + " ]";
        }
    }

    /**
     * Thrown for configuration that leaves the service unusable; the constructor catches it and
     * logs it as fatal.
     */
    private class EnsembleParserConfigException extends Exception
    {
        public EnsembleParserConfigException(String description)
        {
            super(description);
        }
    }

    /**
     * Maps a rule element's tag name to its RuleType. An unrecognised tag gives null, and
     * isRuleMatched then logs the rule as unknown and treats it as unmatched, so a mapping holding
     * one never matches.
     */
    private static RuleType getRuleTypeFromString(String ruleString)
    {
        if (ruleString.equals(MIME_TYPE_ELEMENT)) return RuleType.MIME_TYPE;
        else if (ruleString.equals(URL_ELEMENT)) return RuleType.URL;
        else if (ruleString.equals(REQUEST_HEADER_ELEMENT)) return RuleType.REQUEST_HEADER;
        else if (ruleString.equals(RESPONSE_HEADER_ELEMENT)) return RuleType.RESPONSE_HEADER;
        else if (ruleString.equals(RESPONSE_BODY_ELEMENT)) return RuleType.RESPONSE_BODY;
        else if (ruleString.equals(RESOURCE_NAME_ELEMENT)) return RuleType.RESOURCE_NAME;
        else return null;
    }

    public TransformerMap(IRunnerApplication application)
    {
        this(application, PARSER_CONFIG_FILE);
    }

    /**
     * Reads the configuration in dependency order: chains need m_parsers, mappings check both
     * m_parsers and m_parserChains, and the default parser is looked up in m_parsers. Any failure
     * is logged as fatal and not rethrown, so the object is still built but every field after the
     * failing step stays null.
     */
    public TransformerMap(IRunnerApplication application, String configFile)
    {
        super(application, LOG_COMPONENT_NAME);
        try
        {
            // The config is loaded as a classpath resource, not a file path; getResourceAsStream
            // returns null when it is missing, and the parse step then fails into the catch blocks
            // below.
            ClassLoader cl = TransformerMap.class.getClassLoader();
            InputStream is = cl.getResourceAsStream(configFile);
            Document parserConfigDoc;
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Don't resolve external entities while reading the configuration
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parserConfigDoc = factory.newDocumentBuilder().parse(is);
            }
            finally
            {
                if (is != null) is.close();
            }

            // Definitions with a missing or duplicated required element are skipped with an error
            // rather than failing the whole load.
            Map<String, ParserDefinition> parserDefs = this.readParserDefinitions(parserConfigDoc);
            m_logger.Info("Read " + parserDefs.size() + " parser definitions from config file: " + parserDefs);
            // Throws if the HTML or JavaScript parser cannot be loaded, which ends construction
            // before chains and mappings are read.
            m_parsers = this.loadParsers(parserDefs);
            m_logger.Info("Loaded " + m_parsers.size() + " parsers");

            Map<String, ParserChainDefinition> parserChainDefs = this.readParserChainDefinitions(parserConfigDoc);
            m_logger.Info("Read " + parserChainDefs.size() + " parser chain definitions from config file: " + parserChainDefs);
            m_parserChains = this.loadParserChains(parserChainDefs);
            m_logger.Info("Loaded " + m_parserChains.size() + " parser chains");

            // Throws when fewer than two mappings are valid, leaving m_parserMappings and
            // m_defaultParser null.
            m_parserMappings = this.readParserMappings(parserConfigDoc);
            m_logger.Info("Read " + m_parserMappings.size() + " parser mappings from config file: " + m_parserMappings);

            // Read last because it resolves its name against m_parsers.
            m_defaultParser = this.readDefaultParser(parserConfigDoc);
            if (m_defaultParser != null)
                m_logger.Info("Read default parser " + m_defaultParser + " parser mappings from config file");
            else
                m_logger.Info("No default parser specified in config file");
        }
        catch (FileNotFoundException e)
        {
            m_logger.Fatal(e, "Cannot open parser configuration file because it was not present at " + configFile);
        }
        catch (Exception e)
        {
            m_logger.Fatal(e, "Fatal error reading parser configuration file from " + configFile);
        }
    }

    /**
     * Returns the parser configured under the fixed name for each basic content type, ignoring
     * mappings and chains. A type with no case, or whose parser was not defined or failed to load,
     * gives null.
     */
    @Override
    public ITransformer GetTransformer(TransformerTypes type)
    {
        switch (type)
        {
            case HTML:
                return m_parsers.get(HTML_PARSER);
            case JS:
                return m_parsers.get(JS_PARSER);
            case TEXT:
                return m_parsers.get(PLAINTEXT_PARSER);
            case WML:
                return m_parsers.get(WML_PARSER);
            case WML_SCRIPT:
                return m_parsers.get(WMLSCRIPT_PARSER);
            case CSS:
                return m_parsers.get(CSS_PARSER);
            case ADF_XML:
                return m_parsers.get(ADF_XML_PARSER);
            default:
                return null;
        }
    }

    /**
     * Holds either a servlet request or a remote request, never both, so rule matching and logging
     * can treat the two sources alike.
     */
    private class RequestWrapper
    {
        private HttpServletRequest servletRequest;
        private IRemoteRequest okHttpRequest;

        public RequestWrapper(HttpServletRequest request)
        {
            this.servletRequest = request;
        }

        public RequestWrapper(IRemoteRequest request)
        {
            this.okHttpRequest = request;
        }
        
        /**
         * Used only for log messages; prefers the remote request URL and returns a placeholder
         * when neither request is set.
         */
        public String getURL()
        {
            if (this.okHttpRequest != null)
                return this.okHttpRequest.getURL().toString();
            else
            {
                if (this.servletRequest != null)
                    return this.servletRequest.getRequestURI();
                else
                    return "<unknown>";
            }
        }
    }

    /**
     * Entry point for a remote request, where the caller supplies the intermodule data instead of
     * deriving it from a servlet request.
     */
    public ITransformer GetTransformer(IRemoteRequest request, IOKHttpResponse response, IIntermoduleData intermoduleData) throws Exception
    {
        return getTransformer(new RequestWrapper(request), response, intermoduleData);
    }

    @Override
    public ITransformer GetTransformer(HttpServletRequest servletRequest, IOKHttpResponse response) throws Exception
    {
        // The intermodule data carries the internal URL and requested resource that rule matching
        // and the custom parser lookup depend on.
        IIntermoduleData intermoduleData = this.m_application.getIntermoduleData(servletRequest);
        return getTransformer(new RequestWrapper(servletRequest), response, intermoduleData);
    }

    /**
     * Finds the resource whose custom parsers and name apply to the current request. It starts
     * from the resource set on the intermodule data, which may be null and is then only logged.
     */
    public IRunnerResource getLogicalResource(IIntermoduleData intermoduleData)
    {
        IRunnerResource resource = intermoduleData.getCurrentRequestedResource();
        String resourceName = null;
        if (resource == null)
            m_logger.Warn("No resource is set on IntermoduleData");
        else
            resourceName = resource.getName();

        int pageletDbId = intermoduleData.getPageletDatabaseIdFromRequestUrl();
        PageletInjectRequest injectRequest = intermoduleData.getPageletInjectRequest();

        // The inject-request branch is taken only when the request URL carries no pagelet database
        // id, signalled by -1.
        if (pageletDbId != -1)
        {
            IPersistentPagelet pagelet = new ResourceHelper().getPageletByID(pageletDbId);
            resource = pagelet.getResource();
            resourceName = resource.getName();
        }
        else if (injectRequest != null)
        {
            List<PageletRequest> pageletRequests = injectRequest.getPageletRequests();
            // With zero or several injected pagelets no single pagelet identifies the resource, so
            // the current requested resource is kept.
            if (pageletRequests != null && pageletRequests.size() == 1)
            {
                PageletRequest pageletRequest = pageletRequests.get(0);
                if (pageletRequest != null)
                {
                    IPagelet pagelet = pageletRequest.GetPagelet();
                    if (pagelet != null)
                    {
                        resource = pagelet.getResource();
                        resourceName = resource.getName();
                    }
                }
            }
        }
        return resource;
    }

    /**
     * True when the transformer is of the given type or is a ParserChain that reports containing
     * that type; null arguments give false.
     */
    @Override
    public boolean hasTransformerType(ITransformer transformer, TransformerTypes type)
    {
        if (transformer == null || type == null)
            return false;

        if (transformer.GetType() == type)
            return true;
        else if (transformer instanceof ParserChain)
        {
            ParserChain chain = (ParserChain) transformer;
            return chain.hasType(type);
        }
        else
            return false;
    }

    /**
     * Chooses the transformer in two stages. The first mapping whose rules all match supplies a
     * base parser, falling back to m_defaultParser. Then every applicable custom parser of the
     * logical resource becomes a RegExParser added in order, with the base parser appended last
     * when wanted. For example, two matching custom parsers where one sets usebaseparser give
     * [regex1, regex2, base], returned as a three-element ParserChain; no custom match and no base
     * parser gives null, meaning no parsing.
     */
    private ITransformer getTransformer(RequestWrapper request, IOKHttpResponse response, IIntermoduleData intermoduleData) throws RegExParser.RegExParserInitializationException
    {
        if (response == null)
            return null;

        // Mappings are null only when configuration failed before they were read.
        if (m_parserMappings == null)
            return this.m_defaultParser;

        ITransformer baseParser = null;

        int mappingIdx = 0;
        while (mappingIdx < m_parserMappings.size())
        {
            ParserMapping curMapping = m_parserMappings.get(mappingIdx);
            int rulesMatched = 0;
            // Rules are tested in config order and the loop stops at the first miss, so costly
            // rules such as a response body match are skipped when an earlier rule fails.
            for (int ruleIdx = 0; ruleIdx < curMapping.mappingRules.size(); ++ruleIdx)
            {
                MappingRule curRule = curMapping.mappingRules.get(ruleIdx);
                if (isRuleMatched(curRule, request, response, intermoduleData))
                    ++rulesMatched;
                else
                    break;
            }

            // If we matched all mapping rules then use the parser
            if (rulesMatched > 0 && rulesMatched == curMapping.mappingRules.size())
            {
                // The break leaves the mapping loop at the first full match, so later mappings are
                // never tried.
                if (!curMapping.isChain)
                {
                    // The NoParsing mapping returns at once, so custom resource parsers are never
                    // considered for that content either.
                    if (curMapping.parserName.equals(NO_PARSING))
                        return null;
                    else
                        baseParser = m_parsers.get(curMapping.parserName);
                    break;
                }
                else
                {
                    baseParser = m_parserChains.get(curMapping.parserName);
                    break;
                }
            }

            mappingIdx++;
        }

        // The default parser applies both when no mapping matched and when a matched name has no
        // loaded entry.
        if (baseParser == null && m_defaultParser != null)
            baseParser = m_defaultParser;

        if (baseParser == null)
            m_logger.Info("Didn't find appropriate parser. Not parsing content at " + request.getURL());
        else
            m_logger.Info("Using parser " + baseParser.getClass() + " for content at " + request.getURL());

        List<ITransformer> fullParserList = new ArrayList<ITransformer>();

        // Before any custom parser is considered, the base parser is used whenever one was found.
        boolean useBaseParser = baseParser != null;

        IRunnerResource resource = getLogicalResource(intermoduleData);
        if (resource == null)
        {
            m_logger.Error("Couldn't find logical resource for custom parser mapping");
        }
        else
        {
            // Custom parsers belong to the resource, so the same URL can be transformed
            // differently depending on the resource it was reached through.
            List<ParserType> resParserList = resource.getCustomParsers();
            int numMatched = 0;
            int numReqBaseParser = 0;
            for (ParserType resParser : resParserList)
            {
                // Each custom parser gets a RegExParser built from its fragments, each passed as a
                // pair of fragment type and regular expression.
                if (isResourceParserApplicable(resParser, request, response, intermoduleData))
                {
                    List<FragmentType> fragmentList = resParser.getFragment();
                    List<String[]> params = new ArrayList<String[]>();
                    for (FragmentType frag : fragmentList)
                    {
                        params.add(new String[] { frag.getType(), frag.getRegex() });
                    }

                    RegExParser regexParser = RegExParser.GetInstance(m_application, params);
                    fullParserList.add(regexParser);

                    ++numMatched;
                    if (resParser.isUsebaseparser())
                    {
                        ++numReqBaseParser;
                    }
                }
            }

            // Once any custom parser matches, the base parser is kept only if at least one
            // matching custom parser asks for it; one request is enough even if others decline,
            // and that disagreement is only logged.
            if (numMatched > 0)
            {
                if (numReqBaseParser > 0)
                {
                    useBaseParser = true;
                    if (numReqBaseParser != numMatched)
                    {
                        m_logger.Warn("Conflicting requirements for base parser between matched custom parsers for " + resource);
                    }
                }
                else
                {
                    useBaseParser = false;
                }
            }
        }

        // The base parser goes last so that the custom regex parsers run ahead of it in the chain.
        if (useBaseParser && baseParser != null) fullParserList.add(baseParser);

        // A single transformer is returned unwrapped; only two or more are combined in a
        // ParserChain.
        if (fullParserList.size() > 1) return ParserChain.GetInstance(m_application, fullParserList);
        else if (fullParserList.size() == 1) return fullParserList.get(0);
        else return null;
    }

    /**
     * Turns a resource's custom-parser filters into MappingRules and requires all of them to
     * match. A parser with no usable filters has an empty rule list and is therefore always
     * applicable.
     */
    private boolean isResourceParserApplicable(ParserType parser, RequestWrapper request, IOKHttpResponse remoteResponse, IIntermoduleData intermoduleData)
    {
        boolean isApplicable = true;

        List<MappingRule> mappingRules = new ArrayList<MappingRule>();

        // An empty URL filter or a bare "/" is treated as no URL restriction.
        String urlFilter = parser.getUrl();
        if (urlFilter != null && !urlFilter.isEmpty() && !urlFilter.equals("/"))
        {
            MappingRule urlRule = new MappingRule(RuleType.URL, urlFilter);
            mappingRules.add(urlRule);
        }

        String mimeFilter = parser.getMimefilter();
        if (mimeFilter != null && !mimeFilter.isEmpty())
        {
            MappingRule mimeRule = new MappingRule(RuleType.MIME_TYPE, mimeFilter);
            mappingRules.add(mimeRule);
        }

        String bodyFilter = parser.getBodyfilter();
        if (bodyFilter != null && !bodyFilter.isEmpty())
        {
            MappingRule bodyRule = new MappingRule(RuleType.RESPONSE_BODY, bodyFilter);
            mappingRules.add(bodyRule);
        }

        // Every request and response header filter becomes its own rule, with the header name as
        // key and the expected value as pattern.
        List<HeaderType> reqHeaderFilters = parser.getRequestheaderfilter();
        for (HeaderType headerType : reqHeaderFilters)
        {
            MappingRule rule = new MappingRule(RuleType.REQUEST_HEADER, headerType.getValue(), headerType.getName());
            mappingRules.add(rule);
        }

        List<HeaderType> respHeaderFilters = parser.getResponseheaderfilter();
        for (HeaderType headerType : respHeaderFilters)
        {
            MappingRule rule = new MappingRule(RuleType.RESPONSE_HEADER, headerType.getValue(), headerType.getName());
            mappingRules.add(rule);
        }

        for (int i = 0; i < mappingRules.size(); ++i)
        {
            isApplicable = isRuleMatched(mappingRules.get(i), request, remoteResponse, intermoduleData);
            if (!isApplicable)
            {
                break;
            }
        }

        return isApplicable;
    }

    /**
     * Instantiates each defined parser, logging and skipping any that fail, so one bad definition
     * does not stop the rest. The required-parser check runs after all attempts so that every
     * failure is logged first.
     */
    private Map<String, ITransformer> loadParsers(Map<String, ParserDefinition> defs) throws EnsembleParserConfigException
    {
        Hashtable<String, ITransformer> parsers = new Hashtable<String, ITransformer>();

        for (String parserName : defs.keySet())
        {
            ParserDefinition parserDef = defs.get(parserName);
            try
            {
                // Keyed by the definition's map key, which is the parser-name text; a later
                // definition with the same name has already replaced an earlier one in the map.
                parsers.put(parserName, loadParserImplementation(parserDef.className, parserDef.classpath, parserDef.params));
            }
            catch (Exception e)
            {
                m_logger.Error(e, "Couldn't load parser " + parserName + " from " + parserDef.className);
            }
        }

        for (int i = 0; i < REQUIRED_PARSERS.length; i++)
        {
            if (parsers.get(REQUIRED_PARSERS[i]) == null)
                throw new EnsembleParserConfigException("Couldn't load all required parsers: " + Arrays.toString(REQUIRED_PARSERS));
        }

        return parsers;
    }

    /**
     * Resolves each chain's parser names against m_parsers, so it must run after loadParsers.
     * Chain names are keys, so each appears once.
     */
    private Map<String, ITransformer> loadParserChains(Map<String, ParserChainDefinition> parserChainDefs)
    {
        Hashtable<String, ITransformer> parserChains = new Hashtable<String, ITransformer>();

        for (String chainName : parserChainDefs.keySet())
        {
            ParserChainDefinition chainDef = parserChainDefs.get(chainName);
            List<ITransformer> parserList = new ArrayList<ITransformer>();
            // A name that did not load stops the scan of that chain and is logged.
            for (String parserName : chainDef.parserChain)
            {
                ITransformer parser = m_parsers.get(parserName);
                if (parser == null)
                {
                    m_logger.Error("Couldn't load parser chain " + chainName + " because chained parser " + parserName + " wasn't loaded.");
                    break;
                }
                parserList.add(parser);
            }

            if (parserList.size() == chainDef.parserChain.size())
                parserChains.put(chainName, ParserChain.GetInstance(m_application, parserList));
        }

        return parserChains;
    }

    /**
     * Evaluates one rule. The URL compared is the internal request URL from the intermodule data,
     * replaced by the remote request's own URL when there is one, and built from the servlet
     * request URL when neither gives a value.
     */
    private boolean isRuleMatched(MappingRule curRule, RequestWrapper request, IOKHttpResponse response, IIntermoduleData intermoduleData)
    {
        boolean isMatched = false;
        IOKUrl internalUrl = intermoduleData.getInternalRequestURL();

        // A remote request's own URL takes precedence over the internal request URL
        if (request.okHttpRequest != null)
        {
            internalUrl = this.m_application.getHttpService().CreateUrl(request.okHttpRequest.getURL().toExternalForm());
        }

        // Reached only for servlet requests, since a remote request has already set the URL above.
        if (internalUrl == null)
        {
            IOKHttpService httpService = this.m_application.getHttpService();
            internalUrl = httpService.CreateUrl(request.servletRequest.getRequestURL().toString());
        }

        if (curRule.ruleType == RuleType.MIME_TYPE)
        {
            isMatched = isValueMatched(curRule.value, response.GetResponseHeaders().GetMimeType());
        }
        else if (curRule.ruleType == RuleType.URL)
        {
            isMatched = isValueMatched(curRule.value, internalUrl.toString());
        }
        else if (curRule.ruleType == RuleType.REQUEST_HEADER)
        {
            // For a servlet request the header comes from getHeader, for a remote request from its
            // request properties; with neither request set an empty string is compared, which
            // matches only an empty expected value.
            String headerValue;
            if (request.okHttpRequest != null)
                headerValue = request.okHttpRequest.getRequestProperty(curRule.key);
            else
            {
                if (request.servletRequest != null)
                    headerValue = request.servletRequest.getHeader(curRule.key);
                else
                    headerValue = "";
            }

            isMatched = isValueMatched(curRule.value, headerValue);
        }
        else if (curRule.ruleType == RuleType.RESPONSE_HEADER)
        {
            isMatched = isValueMatched(curRule.value, response.GetResponseHeaders().GetHeader(curRule.key));
        }
        else if (curRule.ruleType == RuleType.RESPONSE_BODY)
        {
            isMatched = isValueMatched(curRule.value, response.GetBodyAsString());
        }
        else if (curRule.ruleType == RuleType.RESOURCE_NAME)
        {
            // A missing logical resource is compared as an empty name, so only an empty expected
            // value matches it.
            String resourceName = "";
            IRunnerResource resource = this.getLogicalResource(intermoduleData);
            if (resource != null) resourceName = resource.getName();

            isMatched = isValueMatched(curRule.value, resourceName);
        }
        else m_logger.Error("Unknown rule: " + curRule.ruleType);
        return isMatched;
    }

    private boolean isValueMatched(String expected, String actual)
    {
        final String WILDCARD = "*";
        final String REGEX_WILDCARD = ".*";
        boolean isMatched = false;
        // This first test also covers a pattern with no wildcard: if it is not equal here, every
        // later branch except the empty cases yields false.
        if (expected.equalsIgnoreCase(actual))
        {
            isMatched = true;
        }
        else if ((expected == null || expected.equals("")) && (actual == null || actual.equals("")))
        {
            isMatched = true;
        }
        else if (actual == null || actual.equals(""))
        {
            isMatched = false;
        }
        else if (expected.equals(WILDCARD))
        {
            isMatched = true;
        }
        else if (expected.contains(WILDCARD))
        {
            // Splitting drops trailing empty strings, so "a*" gives ["a"] and the trailing
            // wildcard is restored by the endsWith check below, not by the loop.
            String[] expectedArray = expected.split("\\" + WILDCARD);
            StringBuffer regexBuffer = new StringBuffer(expected.length());
            // A leading * yields an empty first piece that the loop skips, so the leading .* is
            // added here. "*foo*bar" gives ["", "foo", "bar"] and the regex .*, quoted foo, .*,
            // quoted bar.
            if (expected.startsWith(WILDCARD))
            {
                regexBuffer.append(REGEX_WILDCARD);
            }
            // Every piece except the last is followed by .* because a * separated it from the next
            // piece; empty pieces from doubled ** add nothing.
            for (int i = 0; i < expectedArray.length - 1; ++i)
            {
                if (expectedArray[i].length() > 0)
                {
                    regexBuffer.append(Pattern.quote(expectedArray[i]));
                    regexBuffer.append(REGEX_WILDCARD);
                }
            }
            // The last piece is not followed by .* here, since that depends only on whether the
            // pattern ends with *.
            if (expectedArray[expectedArray.length - 1].length() > 0)
            {
                regexBuffer.append(Pattern.quote(expectedArray[expectedArray.length - 1]));
            }
            if (expected.endsWith(WILDCARD))
            {
                regexBuffer.append(REGEX_WILDCARD);
            }
            // matches() requires the whole value to fit, so literal text is anchored at both ends
            // unless a * sits there. DOTALL lets .* cross line breaks, which matters for response
            // body rules.
            Pattern pattern = Pattern.compile(regexBuffer.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(actual);
            isMatched = matcher.matches();
        }
        return isMatched;
    }

    /**
     * Loads the class without initialising it, then calls its static GetInstance factory by
     * reflection. With no params the factory takes only the application; otherwise it also
     * receives the list of parameter pairs, so the class must declare the matching signature.
     * Reflection and factory failures are thrown to loadParsers, which logs them.
     */
    private ITransformer loadParserImplementation(String className, String classpath, List<String[]> params) throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException
    {
        ClassLoader classLoader = this.getClass().getClassLoader();
        Class parserClass = Class.forName(className, false, classLoader);
        if (params == null || params.size() == 0)
        {
            Method initMethod = parserClass.getMethod("GetInstance", new Class[] { IRunnerApplication.class });
            return (ITransformer) initMethod.invoke(null, new Object[] { this.m_application });
        }
        else
        {
            Method initMethod = parserClass.getMethod("GetInstance", new Class[] { IRunnerApplication.class, List.class });
            return (ITransformer) initMethod.invoke(null, new Object[] { this.m_application, params });
        }
    }

    /**
     * Reads every parser-mapping element in document order, keeping only mappings that name
     * exactly one parser or chain, have exactly one mapping-rules element with at least one rule,
     * and refer to a loaded parser, a loaded chain, or NoParsing. Invalid mappings are logged and
     * skipped.
     */
    private List<ParserMapping> readParserMappings(Document parserConfigDoc) throws EnsembleParserConfigException
    {
        Vector<ParserMapping> parserMappings = new Vector<ParserMapping>();

        Element docElem = parserConfigDoc.getDocumentElement();
        NodeList parserMappingsNodeList = docElem.getElementsByTagName(PARSER_MAPPING_ELEMENT);
        for (int mappingIdx = 0; mappingIdx < parserMappingsNodeList.getLength(); ++mappingIdx)
        {
            Element parserMappingElem = (Element) parserMappingsNodeList.item(mappingIdx);

            // getElementsByTagName searches all descendants, so these counts include any nested
            // occurrences, not only direct children.
            NodeList parserNameNodeList = parserMappingElem.getElementsByTagName(PARSER_NAME_ELEMENT);
            NodeList parserChainNameNodeList = parserMappingElem.getElementsByTagName(PARSER_CHAIN_NAME_ELEMENT);
            // A mapping is skipped only when neither name appears exactly once. When both do, the
            // parser name wins below and the chain name is ignored.
            if (parserNameNodeList.getLength() != 1 && parserChainNameNodeList.getLength() != 1)
            {
                m_logger.Error("Didn't find exactly one parser-name or parser-chain-name in parser-mapping");
                continue;
            }

            boolean isChainMapping = false;
            String parserName = null;
            if (parserNameNodeList.getLength() == 1)
            {
                parserName = parserNameNodeList.item(0).getTextContent();
            }
            else
            {
                isChainMapping = true;
                parserName = parserChainNameNodeList.item(0).getTextContent();
            }

            NodeList rulesNodeList = parserMappingElem.getElementsByTagName(MAPPING_RULES_ELEMENT);
            if (rulesNodeList.getLength() != 1)
            {
                m_logger.Error("Didn't find exactly one mapping-rules in parser-mapping");
                continue;
            }

            Element rulesElem = (Element) rulesNodeList.item(0);

            // Only element children become rules; whitespace text and comments between them are
            // ignored.
            NodeList rulesChildren = rulesElem.getChildNodes();
            Vector<MappingRule> rules = new Vector<MappingRule>();
            for (int rulesChildIdx = 0; rulesChildIdx < rulesChildren.getLength(); ++rulesChildIdx)
            {
                if (rulesChildren.item(rulesChildIdx).getNodeType() == Node.ELEMENT_NODE)
                {
                    Element ruleElem = (Element) rulesChildren.item(rulesChildIdx);

                    // The rule type comes from the element's tag, its value from its text content
                    // and its key from the name attribute.
                    String ruleType = ruleElem.getNodeName();
                    String ruleValue = ruleElem.getTextContent();
                    String ruleName = ruleElem.getAttribute(NAME_ATTRIBUTE);

                    rules.add(new MappingRule(TransformerMap.getRuleTypeFromString(ruleType), ruleValue, ruleName));
                }
            }

            // A mapping with no rules is dropped; getTransformer's matching would never select it
            // anyway, since it needs at least one matched rule.
            if (rules.size() <= 0) continue;

            // NoParsing is accepted without a loaded parser because getTransformer returns null
            // for it before any lookup.
            if (!isChainMapping)
            {
                if (!parserName.equals(NO_PARSING) && m_parsers.get(parserName) == null)
                {
                    m_logger.Error("Couldn't establish parser mapping because " + parserName + " has not been loaded");
                    continue;
                }
            }
            else
            {
                if (m_parserChains.get(parserName) == null)
                {
                    m_logger.Error("Couldn't establish parser chain mapping because " + parserName + " has not been loaded");
                    continue;
                }
            }

            parserMappings.add(new ParserMapping(parserName, rules, isChainMapping));
        }

        // Counts valid mappings, not which parsers they name, against the number of required
        // parsers, currently two.
        if (parserMappings.size() < REQUIRED_PARSERS.length)
            throw new EnsembleParserConfigException("Must have at least " + REQUIRED_PARSERS.length + " valid parser mappings");

        return parserMappings;
    }

    /**
     * Returns the parser named in the single default-parser element, or null when the element or
     * its name is missing, duplicated or empty, or the name was not loaded. Only duplication is
     * logged.
     */
    private ITransformer readDefaultParser(Document parserConfigDoc) throws EnsembleParserConfigException
    {
        Element docElem = parserConfigDoc.getDocumentElement();
        NodeList defaultParserNodeList = docElem.getElementsByTagName(DEFAULT_PARSER_ELEMENT);

        if (defaultParserNodeList.getLength() > 1)
        {
            m_logger.Error("Found too many " + DEFAULT_PARSER_ELEMENT + " elements");
            return null;
        }
        if (defaultParserNodeList.getLength() < 1)
            return null;

        Element defaultParserElem = (Element) defaultParserNodeList.item(0);
        NodeList parserNameNodeList = defaultParserElem.getElementsByTagName(PARSER_NAME_ELEMENT);
        if (parserNameNodeList.getLength() > 1)
        {
            m_logger.Error("Found too many " + PARSER_NAME_ELEMENT + " in " + DEFAULT_PARSER_ELEMENT);
            return null;
        }
        if (parserNameNodeList.getLength() < 1)
            return null;

        Element defaultParserNameElem = (Element) parserNameNodeList.item(0);
        String defaultParserName = defaultParserNameElem.getTextContent();

        return defaultParserName.equals("") ? null : m_parsers.get(defaultParserName);
    }

    /**
     * Collects definitions keyed by parser name. Name and class must each appear exactly once;
     * location and params at most once. Definitions breaking these rules are logged and skipped,
     * and a repeated name replaces the earlier definition.
     */
    private Map<String, ParserDefinition> readParserDefinitions(Document parserConfigDocument) throws EnsembleParserConfigException
    {
        Hashtable<String, ParserDefinition> parserDefs = new Hashtable<String, ParserDefinition>();

        Element docElem = parserConfigDocument.getDocumentElement();
        NodeList parserDefsNodeList = docElem.getElementsByTagName(PARSER_DEFINITION_ELEMENT);
        for (int parserDefIdx = 0; parserDefIdx < parserDefsNodeList.getLength(); ++parserDefIdx)
        {
            Element parserDefElement = (Element) parserDefsNodeList.item(parserDefIdx);

            NodeList parserNameNodeList = parserDefElement.getElementsByTagName(PARSER_NAME_ELEMENT);
            if (parserNameNodeList.getLength() != 1)
            {
                m_logger.Error("Didn't find exactly one parser-name in parser-definition");
                continue;
            }

            NodeList parserClassNodeList = parserDefElement.getElementsByTagName(PARSER_CLASS_ELEMENT);
            if (parserClassNodeList.getLength() != 1)
            {
                m_logger.Error("Didn't find exactly one parser-class in parser-definition");
                continue;
            }

            // The location is optional and stays null when absent.
            NodeList parserLocationNodeList = parserDefElement.getElementsByTagName(PARSER_LOCATION_ELEMENT);
            if (parserLocationNodeList.getLength() > 1)
            {
                m_logger.Error("Found more than one parser-location in parser-definition");
                continue;
            }

            NodeList parserParamsNodeList = parserDefElement.getElementsByTagName(PARSER_PARAMS_ELEMENT);
            if (parserParamsNodeList.getLength() > 1)
            {
                m_logger.Error("Found more than one " + PARSER_PARAMS_ELEMENT + " in " + PARSER_DEFINITION_ELEMENT);
                continue;
            }

            Element parserNameElem = (Element) parserNameNodeList.item(0);
            Element parserClassElem = (Element) parserClassNodeList.item(0);

            String classLocation = null;
            if (parserLocationNodeList.getLength() == 1)
            {
                Element parserLocationElem = (Element) parserLocationNodeList.item(0);
                classLocation = parserLocationElem.getTextContent();
            }

            // Every element child of the params element becomes a pair of its tag name and text
            // content, kept in document order.
            List<String[]> parserParams = null;
            if (parserParamsNodeList.getLength() == 1)
            {
                parserParams = new ArrayList<String[]>();

                Element parserParamsElem = (Element) parserParamsNodeList.item(0);
                NodeList parserParamChildList = parserParamsElem.getChildNodes();
                for (int childIdx = 0; childIdx < parserParamChildList.getLength(); ++childIdx)
                {
                    Node childNode = parserParamChildList.item(childIdx);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element paramElem = (Element) childNode;
                        parserParams.add(new String[] { paramElem.getTagName(), paramElem.getTextContent() });
                    }
                }
            }

            ParserDefinition parserDef =
                    new ParserDefinition(parserNameElem.getTextContent(), parserClassElem.getTextContent(), classLocation, parserParams);
            parserDefs.put(parserNameElem.getTextContent(), parserDef);
        }

        return parserDefs;
    }

    /**
     * Collects chain definitions whose chain-parsers element lists exactly two parser names, taken
     * from the text of its element children in order. Malformed or wrongly sized chains are logged
     * and left out, and a repeated chain name replaces the earlier one.
     */
    private Map<String, ParserChainDefinition> readParserChainDefinitions(Document parserConfigDoc)
    {
        Hashtable<String, ParserChainDefinition> chainDefs = new Hashtable<String, ParserChainDefinition>();

        Element docElem = parserConfigDoc.getDocumentElement();
        NodeList chainDefsNodeList = docElem.getElementsByTagName(PARSER_CHAIN_DEFINITION_ELEMENT);
        for (int chainDefIdx = 0; chainDefIdx < chainDefsNodeList.getLength(); ++chainDefIdx)
        {
            Element chainDefElement = (Element) chainDefsNodeList.item(chainDefIdx);

            NodeList chainNameNodeList = chainDefElement.getElementsByTagName(PARSER_CHAIN_NAME_ELEMENT);
            if (chainNameNodeList.getLength() != 1)
            {
                m_logger.Error("Didn't find exactly one " + PARSER_CHAIN_NAME_ELEMENT + " in " + PARSER_CHAIN_DEFINITION_ELEMENT);
                continue;
            }

            NodeList parserChainNodeList = chainDefElement.getElementsByTagName(PARSER_CHAIN_PARSERS_ELEMENT);

            if (parserChainNodeList.getLength() != 1)
            {
                m_logger.Error("Didn't find exactly one " + PARSER_CHAIN_PARSERS_ELEMENT + " in " + PARSER_CHAIN_DEFINITION_ELEMENT);
                continue;
            }

            Element parserChainElement = (Element) parserChainNodeList.item(0);
            List<String> parserChain = new ArrayList<String>();

            Element chainNameElement = (Element) chainNameNodeList.item(0);
            for (int childIdx = 0; childIdx < parserChainElement.getChildNodes().getLength(); ++childIdx)
            {
                Node childNode = parserChainElement.getChildNodes().item(childIdx);
                if (childNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element parserNameElement = (Element) childNode;
                    parserChain.add(parserNameElement.getTextContent());
                }
            }

            // A single parser is not a chain, and longer lists exceed MAX_PARSER_CHAIN_LENGTH, so
            // only lengths in [2, 2] reach the map.
            if (parserChain.size() <= 1)
            {
                m_logger.Error("Parser chain must be composed of more than one parser");
            }
            else if (parserChain.size() > MAX_PARSER_CHAIN_LENGTH)
            {
                m_logger.Error("Maximimum parser chain length of " + MAX_PARSER_CHAIN_LENGTH + " exceeded");
            }
            else
            {
                String chainName = chainNameElement.getTextContent();
                chainDefs.put(chainName, new ParserChainDefinition(chainName, parserChain));
            }
        }

        return chainDefs;
    }
}
