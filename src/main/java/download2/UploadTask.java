/*
 * Uploads a local file as a multipart/form-data POST through an HttpChannel. prepare must run
 * first: it stores the path, URL, form field and delete flag, reads the file size, and attaches an
 * UploadHttpListener. upload builds one part (header, file bytes, closing boundary) and posts it.
 * The sentChunks and currentChunk counters choose the part's size and read offset, and
 * UploadHttpListener also reads them.
 */
package download2;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;

public class UploadTask {
	private static final int BUFFER_SIZE = 1024;
	private static final String BOUNDARY = "---------------------------7dc3342271896";
	private static final String BOUNDARY_END = "\r\n" + "--" + BOUNDARY + "--\r\n";
	
	/**
	 * The number of parts built so far; times BUFFER_SIZE, it gives the file offset of the next
	 * read.
	 */
	int sentChunks;
	private int fileSize;
	/**
	 * The byte count used when currentChunk is one past sentChunks.
	 */
	private int lastChunkSize;
	
	private String uploadUrl;
	private String formFieldName;
	String filePath;
	boolean deleteOnFinish;
	
	private byte[] buffer;
	/**
	 * Selects the part size; 0 means the whole file goes into one part.
	 */
	int currentChunk;
	UploadEventListener listener;
	
	private HttpChannel httpClient;
	
	public void prepare(String localFilePath, String uploadUrl, String formFieldName, boolean deleteFile) {
		this.uploadUrl = uploadUrl;
		this.filePath = localFilePath;
		this.formFieldName = formFieldName;
		this.deleteOnFinish = deleteFile;
		
		fileSize = (int) FILE.getSize(this.filePath);
		httpClient = new HttpChannel();
		// The HTTP listener keeps a reference to this task and reads its fields when events
		// arrive, so setListener may be called after prepare.
		httpClient.setListener(new UploadHttpListener(this));
	}
	
	public void setListener(UploadEventListener listener) {
		this.listener = listener;
	}
	
	public void upload() {
		String url = "";
		url += URL.appendURLParam(uploadUrl);
		
		buildNextChunk();
		// A null buffer means header encoding or the file read failed. Nothing is posted and the
		// listener gets the failure event 0.
		if(buffer == null) {
			if(listener != null) {
				listener.onUploadEvent(0, "read file error");
			}
			return;
		}
		
		// This boundary matches the one buildNextChunk writes into the body.
		httpClient.addHeader("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
		
		httpClient.post(url, buffer);
	}
	
	/**
	 * httpClient is created in prepare, so prepare must run before cancel.
	 */
	public void cancel() {
		httpClient.cancel();
	}
	
	/**
	 * Fills buffer with header bytes, chunkSize file bytes and BOUNDARY_END, then advances
	 * sentChunks. buffer is left null on any encoding or read failure.
	 */
	private void buildNextChunk() {
		buffer = null;
		
		StringBuilder buf = new StringBuilder();
		buf.append("--").append(BOUNDARY).append("\r\n");
		buf.append("Content-Disposition: form-data; name=\"" + formFieldName + "\"; filename=\"" + getUploadFileName()
				+ "\"\r\n");
		buf.append("Content-Type: application/octet-stream\r\n").append("\r\n"); //文件
		
		byte[] head = null;
		try {
			head = buf.toString().getBytes("UTF-8");
		} catch (Exception ex) {
			LOG.E("Upload", "Encoding error 1");
			return;
		}
		
		int chunkSize = 0;
		// With currentChunk 0 and a 5000-byte file, chunkSize is 5000, read from offset 0 while
		// sentChunks is 0. One past sentChunks uses lastChunkSize; otherwise a 1024-byte block is
		// used.
		if (currentChunk == 0) {
			chunkSize = fileSize;
		} else if (currentChunk == sentChunks + 1) {
			chunkSize = lastChunkSize;
		} else {
			chunkSize = BUFFER_SIZE;
		}
		
		// BOUNDARY_END is ASCII, so its char length equals its UTF-8 byte length, which the tail
		// copy relies on.
		int bufferSize = head.length + chunkSize + BOUNDARY_END.length();
		buffer = new byte[bufferSize];
		
		int endPos = 0;
		
		System.arraycopy(head, 0, buffer, 0, head.length);
		endPos += head.length;
		
		// The file bytes are read straight into buffer right after the header.
		boolean readSuccess = FILE.readData(filePath, sentChunks * BUFFER_SIZE, chunkSize, buffer, endPos);
		if(!readSuccess) {
			buffer = null;
			return;
		}
		
		endPos += chunkSize;
		// This advances only after a successful read, so the next part reads one BUFFER_SIZE
		// further on.
		++sentChunks;
		byte[] tail = null;
		try {
			tail = BOUNDARY_END.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			buffer = null;
			LOG.E("Upload", "Encoding error 2");
			return;
		}
		
		// endPos now sits just past the file bytes, so the tail fills the buffer to its end.
		System.arraycopy(tail, 0, buffer, endPos, tail.length);
	}
	
	private String getUploadFileName() {
		String fileName = FILE.getName(filePath);
		String ext = FILE.getExt(filePath);
		// The name comes from the file path, and .jpg is appended when StringUtil.isImageExt
		// accepts the extension.
		if(StringUtil.isImageExt(ext)) {
			fileName += ".jpg";
		}
		return fileName;
	}
}
