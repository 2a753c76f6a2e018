/*
 * Wraps an XPResponse so that everything written to the response passes through an
 * HttpCompressionOutputStream built with a supplied IHttpCompressionUtil. A state field makes the
 * byte stream and the character writer mutually exclusive: whichever comes first, GetOutputStream
 * or the first Write or WriteLine call, fixes the mode, and the other then fails with an
 * illegal-state error. Header and content-type calls are inspected on the way through, so the
 * compression utility learns the content type and is switched off when the response carries
 * Content-Encoding or X-PT-NOCOMPRESSION. Every exception inside these methods is rethrown through
 * XPException.GetInstance.
 */
package com.lansadex.uiinfrastructure.web;

import com.lansadex.openfoundation.io.XPOutputStream;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPIllegalStateException;
import com.lansadex.openfoundation.web.IXPResponse;
import com.lansadex.openfoundation.web.XPResponse;
import com.lansadex.openlog.OpenLogService;
import com.lansadex.openlog.OpenLogger;
import com.lansadex.uiinfrastructure.util.IHttpCompressionUtil;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * 
 * 平台自定义响应类别<br>
 * XP compression response wrapper that provides business response object accessors that support http compression.
 *
 */
public class XPCompressionResponse extends XPResponse
{

    /**
     * One logger shared by all instances, used only for debug messages about stream creation and
     * disabled compression.
     */
    private static OpenLogger log = OpenLogService.GetLogger(OpenLogService.GetComponent("UI_Infrastructure"),
                                                             "com.lansadex.uiinfrastructure.web.XPCompressionResponse");

    /**
     * Created at most once per instance, on the first GetOutputStream or Write call, and used by
     * whichever access mode was chosen.
     */
    private HttpCompressionOutputStream outStream = null;

    /**
     * Non-null only in PRINTWRITER mode, where it wraps outStream with UTF-8 encoding.
     */
    private PrintWriter writer = null;

    /**
     * Receives the content type and disable requests, and is the same object handed to each
     * HttpCompressionOutputStream this class creates.
     */
    IHttpCompressionUtil compressionUtil;

    /**
     * 初始化为未决定状态<br>
     * Track initialized to undetermined state until either a business getOutputStream or getWriter() operation device for this wrapper
     * instance.
     */
    private int streamType = XPCompressionResponse.UNINITIALIZED;

    /**
     * 定义为未初始化<br>
     * Indicates underlying business request object accessor has not yet been called and wrapper compression capability not yet initiated.
     */
    private static final int UNINITIALIZED = 0;

    /**
     * 定义为输出流<br>
     * Indicates the underlying business response object accessor getOutputStream() has been invoked an a instance of XPOutputStream wrapped
     * for this instance.
     */
    private static final int OUTSTREAM = 1;

    /**
     * 定义为打印输出<br>
     * Indicates the underlying business response object accessor getWriter() has been invoked an a instance of PrintWriter wrapped for this
     * instance.
     */
    private static final int PRINTWRITER = 2;

    /**
     * 带压缩功能的构造函数<br>
     * 定义HttpResponse类响应包装方式<br>
     * XPCompressionResponse constructor wraps the passed in IXPResponse and instantiates a wrapper for the business response object.
     * 
     * @param response
     *        the business response object being wrapped
     * @param compressionUtil
     *        the code entity reference that enables compression support for the wrapped business response object
     */
    public XPCompressionResponse(IXPResponse response, IHttpCompressionUtil compressionUtil)
    {
        // The passed response must be an XPResponse, since its underlying servlet response is
        // taken from it; this wrapper then works on that underlying object rather than on the
        // passed wrapper.
        super(((XPResponse) response).GetUnderlyingObject());
        this.compressionUtil = compressionUtil;
    }

    /**
     * Creates a new wrapped HttpCompressionOutputStream Object reference for the business Response Object of this wrapper.
     * @return returns the wrapped output stream object created
     */
    private HttpCompressionOutputStream createOutputStream()
    {
        try {
            log.Debug("XPCompressionResponse::createOutputStream " + "Creating a new compression output stream.");

            // Built over the underlying response object held by the superclass, together with this
            // instance's compression utility.
            return new HttpCompressionOutputStream(this.GetUnderlyingObject(), compressionUtil);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Retrieves the wrapped output stream for this instance writing directly to the wrapped response device of the business implementation
     * layer.
     */
    public XPOutputStream GetOutputStream()
    {

        try {
            // a stream was already created, wrap the existing one
            if (streamType == OUTSTREAM) {
                // Each call returns a new XPOutputStream, but all of them write to the one
                // outStream created on the first call.
                return new XPOutputStream(outStream);
            }

            // check to see if the right one has been created
            if (streamType == PRINTWRITER) {
                throw new XPIllegalStateException("Cannot return OutputStream: " + "PrintWriter initialized by getWriter()");
            }

            // Create after the checks
            outStream = createOutputStream();
            streamType = OUTSTREAM;

            return new XPOutputStream(outStream);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Retrieves the wrapped PrintWriter for this instance that writes to the wrapped business response OutputStream with content
     * encoded as UTF-8.
     */
    private PrintWriter GetWriter()
    {
        try {
            if (streamType == PRINTWRITER) {
                // The writer is created once and reused, so characters from successive Write calls
                // collect in its buffer until Flush.
                return writer;
            }

            if (streamType == OUTSTREAM) {
                throw new XPIllegalStateException("Cannot return PrintWriter(): " + "OutputStream already returned by getOutputStream()");
            }

            // From here on GetOutputStream refuses, because this same outStream already sits under
            // the writer.
            outStream = createOutputStream();
            // By default, writer write with UTF-8 encoding
            writer = new PrintWriter(new OutputStreamWriter(outStream, "UTF-8"));

            streamType = PRINTWRITER;

            return writer;
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Checks for specific response headers and disables compression for this wrapper if they are added<br>
     * Handles processing of add header operation invoked on this instance.
     * @param name
     *        the name of the header parameter
     * @param value
     *        the value that the header is being set to
     */
    @Override
    public void AddHeader(String name, String value)
    {
        try {
            if (name == null) {
                // A null header name is dropped without reaching the underlying response.
                return;
            }

            // Content-Encoding is matched ignoring case; the other names are matched with
            // case-sensitive equals, so for example "content-type" is
            // forwarded but not passed to the compression utility. X-PT-NOCOMPRESSION itself is
            // never forwarded; it only turns compression off.
            if (name.equals("X-PT-NOCOMPRESSION")) {
                log.Debug("XPCompressionResponse::AddHeader " + "The response header, X-PT-NOCOMPRESSION,"
                          + " was found. Disabling compression.");
                compressionUtil.DisableCompression();
            }
            else {
                super.AddHeader(name, value);

                if (name.equalsIgnoreCase("Content-Encoding")) {
                    log.Debug("XPCompressionResponse::AddHeader " + "The response header, Content-Encoding,"
                              + " was found. Disabling compression.");

                    // Response header has its own encoding, so disable the compression dynamically
                    compressionUtil.DisableCompression();
                }

                if (name.equals("Content-Type")) {
                    // Unlike SetContentType, the header value is passed on even when it is null.
                    compressionUtil.SetContentType(value);
                }

            }
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Sets the HTTP Response MIME type for the wrapped business response object.
     * @param type
     *        the MIME type of the content for this response
     */
    @Override
    public void SetContentType(String type)
    {
        try {
            super.SetContentType(type);
            // a null value is not passed on to the compression utility
            if (type != null) {
                compressionUtil.SetContentType(type);
            }
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }

    }

    /**
     * Flushes the PrintWriter and compression output stream wrapper for the business response object.
     */
    public void Flush()
    {
        try {
            // The writer is flushed first so characters it still buffers reach outStream before
            // outStream itself is flushed; each step is skipped when its object was never created,
            // so Flush before any output does nothing.
            if (writer != null) {
                writer.flush();
            }

            if (outStream != null) {
                outStream.flush();
            }
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes a char to the PrintWriter wrapper for the business response object.
     * @param c
     *        the value to be written to the response stream of the wrapped business device
     */
    public void Write(char c)
    {
        try {
            // Every Write and WriteLine goes through GetWriter, so the first one creates the
            // writer, and any of them throws once GetOutputStream has been used.
            GetWriter().print(c);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes an Object to the PrintWriter wrapper for the business response object.
     * @param obj
     *        the value to be written to the response stream of the wrapped business device
     */
    public void Write(Object obj)
    {
        try {
            // print(Object) writes String.valueOf(obj), so a null object appears as the text
            // "null".
            GetWriter().print(obj);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes a String to the PrintWriter wrapper for the business response object.
     * @param str
     *        the value to be written to the response stream of the wrapped business device
     */
    public void Write(String str)
    {
        try {
            // A null string is likewise written as "null" by PrintWriter.
            GetWriter().print(str);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes an array of  char's to the PrintWriter wrapper for the business response object.
     * @param s
     *        the array of char values to be written to the response stream of the wrapped business device
     */
    public void Write(char s[])
    {
        try {
            // A null char array makes PrintWriter.print throw a NullPointerException, which is
            // rethrown like any other failure.
            GetWriter().print(s);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes a char to the PrintWriter wrapper then a line separator for the business response object.
     * @param x
     *        the value to be written to the response stream of the wrapped business device
     */
    public void WriteLine(char x)
    {
        try {
            // println appends the line separator PrintWriter takes from the line.separator system
            // property, not a fixed CRLF.
            GetWriter().println(x);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes an Object to the PrintWriter wrapper then a line separator for the business response object.
     * @param x
     *        the value to be written to the response stream of the wrapped business device
     */
    public void WriteLine(Object x)
    {
        try {
            GetWriter().println(x);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes a String to the PrintWriter wrapper then a line separator for the business response object.
     * @param str
     *        the value to be written to the response stream of the wrapped business device
     */
    public void WriteLine(String str)
    {
        try {
            GetWriter().println(str);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }

    /**
     * Writes an array of  char's to the PrintWriter wrapper then a line separator for the business response object.
     * @param x
     *        the array of char values to be written to the response stream of the wrapped business device
     */
    public void WriteLine(char x[])
    {
        try {
            GetWriter().println(x);
        }
        catch (Exception e) {
            throw XPException.GetInstance(e);
        }
    }
}
