/*
 * Wraps a stream and XORs each byte with the constant XorInputStream uses before writing it;
 * EventCacheWriter writes through it when plainMode is false.
 */
package analytics.upload;

import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends OutputStream {
    
	private OutputStream target;
    
    public XorOutputStream(OutputStream target){
        super();
        if (target == null)
        {
            throw new NullPointerException("输出流不能为空！");
        }
        this.target = target;
    }

    /**
     * OutputStream's array writes call this once per byte, so every byte is XORed.
     */
    @Override
    public void write(int i) throws IOException
    {
        // 按字节异或写入缓存内容
        this.target.write(i ^ 0x133a070);
    }
    
    @Override
    public void close() throws IOException
    {
        this.target.close();
    }
    
    /**
     * Forwarded so PrintWriter.flush after each line reaches the file.
     */
    @Override
    public void flush() throws IOException
    {
        this.target.flush();
    }
}
