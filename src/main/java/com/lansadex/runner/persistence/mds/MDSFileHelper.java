/*
 * Stores, reads and expires binary files kept as streamed metadata objects under the MDS files
 * folder. Reads go through the session of the current PersistenceSession. Creates, deletes and
 * listing use a second session that is built once per helper and committed with flushChanges. Each
 * file id ends in a hyphen followed by its creation time in milliseconds, so deleteExpiredFiles
 * can judge a file's age from its name alone.
 */
package com.lansadex.runner.persistence.mds;

import com.lansadex.runner.logging.EnsembleBaseObject;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.StreamedObject;
import oracle.mds.exception.MDSException;
import oracle.mds.naming.DocumentName;
import oracle.mds.naming.ReferenceException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.webcenter.pageletproducer.core.fileutl.EnsFileDestStream;
import oracle.webcenter.pageletproducer.core.fileutl.EnsFileSrcStream;

public class MDSFileHelper extends EnsembleBaseObject {
    public MDSFileHelper(String compName) {
	    super(compName);
    }
    
    public String getFilePath(String fileId) {
        return MDSStore.getFilePath(fileId);
    }
    
    public String getFilesLocation() {
        return MDSStore.getFilesLocation();
    }
    
    public MDSSession getSession() {
        PersistenceSession ps = PersistenceSession.getSession();
        return ps.getMDSSession();
    }
    
    /**
     * Builds the write session lazily from the read session's MDS instance, options and user state
     * handler, then caches it in m_filessession for every later write by this helper.
     */
    public MDSSession getWriteSession() {
        if(m_filessession == null) {
            MDSSession readSession = getSession();
            m_filessession = readSession.getMDSInstance().createSession(readSession.getSessionOptions(),
                                                                        readSession.getUserStateHandler());
        }            
        return m_filessession;
    }
    
    /**
     * Returns null for a null id or a file that is not found, and wraps any other failure in a
     * RuntimeException. The contents come back wrapped in EnsFileDestStream.
     */
    protected InputStream getFileInputStream(MDSSession session, String fileId) {
        if(fileId == null)
            return null;
        
        InputStream inputStream = null;
        try {
            StreamedObject fileObject = StreamedObject.getStreamedObject(session, getFilePath(fileId));
            inputStream = fileObject.getContents();
        } catch(MetadataNotFoundException e) {
            // File may not exist yet or it may have been deleted
            return null;
        } catch(Exception e) {
            throw new RuntimeException("Error getting file content.", e);
        }
        
        return new EnsFileDestStream(inputStream);
    }

    public InputStream getFileInputStream(String fileId) {
        MDSSession session = getSession();
        return getFileInputStream(session, fileId);
    }    
    
    /**
     * Returns false without writing when the file is absent. Otherwise it copies the file in
     * bufferSize chunks and closes both streams; closing the BufferedOutputStream flushes it and
     * also closes the caller's fileOut.
     */
    public boolean streamFile(String fileId, OutputStream fileOut, int bufferSize) throws IOException, ReferenceException, MDSIOException {
        InputStream fileIn = getFileInputStream(fileId);
        if (fileIn == null) {
            // File may not exist yet or it may have been deleted
            return false;
        }
        
        BufferedOutputStream bufout = null;
        IOException closeError = null;
        try {
            bufout = new BufferedOutputStream(fileOut, bufferSize);

            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = fileIn.read(buffer)) > 0) {
                bufout.write(buffer, 0, len);
            }
        } finally {
            try {
                bufout.close();
            } catch (IOException e) {
                closeError = e;
            }  
            try {
                fileIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (closeError != null) {
            throw closeError;
        }
        
        return true;
    }
    
    /**
     * Joins a random UUID and the current time in milliseconds with a hyphen, e.g. <uuid>-5000 for
     * time 5000; getFileDate later parses the numeric tail.
     */
    protected String newFileId() {
        UUID uid = UUID.randomUUID();
        Date date = new Date();
        String fileId = uid.toString() + "-" + Long.toString(date.getTime());
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Created new file ID " + fileId);
        }
        return fileId;
    }
    
    protected Date getFileDate(String fileId) {
        // Uses the last hyphen because the UUID part contains hyphens of its own; a name with no
        // hyphen, or one that ends in a hyphen, throws.
        int iDateIndex = fileId.lastIndexOf('-');
        if (iDateIndex == -1 || iDateIndex >= fileId.length() - 1) {
            throw new RuntimeException("File name " + fileId + " does not contain date");
        }

        String strDate = fileId.substring(iDateIndex + 1);
        Date date = new Date();
        try {
            // A tail that is not a long, such as "abc", throws RuntimeException instead of
            // returning a date.
            date.setTime(Long.parseLong(strDate));
        } catch (NumberFormatException e) {
            throw new RuntimeException("File name " + fileId + " does not contain valid date", e);
        }
        
        return date;
    }
    
    protected List<String> queryFiles() throws MDSException
    {
        List<String> listFiles = new LinkedList<String>();

        // The % pattern matches the documents in the files location; only their local names, which
        // are the file ids, are collected.
        NameCondition condition = ConditionFactory.createNameCondition(getFilesLocation(), "%");
        DocumentQuery query = QueryFactory.createDocumentQuery(getWriteSession(), condition);
        Iterator<DocumentResult> rs = query.execute();
        while (rs.hasNext()) {
            DocumentResult res = rs.next();
            DocumentName name = res.getDocumentName();
            String strName = name.getLocalName();
            if (strName != null) {
                listFiles.add(strName);
            } else {
                logger.warning("File with an empty name");
            }
        }
        
        return listFiles;
    }
    
    /**
     * Age is the current time minus the time in the name, compared with timeout in milliseconds.
     * With timeout 3600000, a file stamped two hours ago gives diff 7200000 and counts as expired,
     * while a diff exactly equal to timeout does not.
     */
    protected boolean isFileExpired(String fileName, long timeout) {
        long now = new Date().getTime();
        Date date = getFileDate(fileName);
        if (date == null) {
            logger.finest("Invalid date. File has expired. Name = " + fileName);
            return true;
        }
        long diff = now - date.getTime();
        if (diff > timeout) {
            logger.finest("File has expired. Name = " + fileName + " date = " + date.toString() + " diff = " + Long.toString(diff));
            return true;
        }
        return false;
    }      

    public String createFile(InputStream fileIn) throws MDSException {
        String fileId = newFileId();
        
        MDSSession session = getWriteSession();
        // Flushes right after creating the object, so the new file is committed before its id is
        // returned.
        StreamedObject.createStreamedObject(session, getFilePath(fileId), new EnsFileSrcStream(fileIn));
        session.flushChanges();

        return fileId;
    }
    
    /**
     * Deletes only when a reference exists and does not flush; a true result tells the caller that
     * a flushChanges is still owed.
     */
    protected boolean deleteFileInt(String fileId) throws MDSException {
        MDSSession session = getWriteSession();
        boolean bFlushChanges = false;
        MOReference reference = session.getMOReference(getFilePath(fileId));
        if (reference != null) {
            session.deleteMetadataObject(reference);
            bFlushChanges = true;
        }
        
        return bFlushChanges;
    }
    
    /**
     * Files whose ids are keys of exceptions are kept whatever their age, and a null map exempts
     * none. All deletions are committed by one flush at the end, and only if at least one file was
     * removed. A name without a valid time suffix makes getFileDate throw out of this method.
     */
    public void deleteExpiredFiles(Map<String, String> exceptions, long timeout) throws MDSException {
        boolean needFlush = false;
        List<String> listFiles = queryFiles();
        for (String strFile : listFiles) {
            boolean bExcept = false;
            if (exceptions != null) {
                if (exceptions.containsKey(strFile)) {
                    bExcept = true;
                }
            }
            
            if (bExcept) {
                logger.finest("Skip file " + strFile);
            } else if (isFileExpired(strFile, timeout)) {
                if (deleteFileInt(strFile)) {
                    logger.info("Orphaned file " + strFile + " was deleted");
                    needFlush = true;
                }
            }
        }
        
        if (needFlush) {
            getWriteSession().flushChanges();
        }
    }

    /**
     * Returns null for a missing file. Otherwise it decodes the whole stream as UTF-8 in
     * 64K-character chunks until read returns -1, and closes the reader even when decoding fails.
     */
    public String getTextFileContent(String fileId) throws UnsupportedEncodingException, IOException {
        InputStream istream = getFileInputStream(fileId);
        if (istream == null) {
            return null;
        }
        final int size = 64*1024;    
        final char[] buf = new char[size];
        final StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(istream, "UTF-8");
        try {
            int read;
            do {
                read = in.read(buf, 0, buf.length);
                if (read>0) {
                    out.append(buf, 0, read);
                }
            } while (read>=0);
        } finally {
            if (in != null)
                in.close();
        }
        return out.toString();
    }
    
    private MDSSession m_filessession = null;
    
}
