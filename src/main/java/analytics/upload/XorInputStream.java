/*
 * Wraps a stream and XORs each byte read with the same constant that XorOutputStream applies on
 * write; CacheUploader reads cache files through it.
 */
package analytics.upload;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream{

    private InputStream source;
    
    public XorInputStream(InputStream source){
        if (source == null)
        {
            throw new NullPointerException("输入流不能为空！");
        }
        this.source = source;
    }
    
    @Override
    public int read() throws IOException
    {
        int val = this.source.read();
        // End of stream passes through untouched, so readers still see -1.
        if (val == -1)
        {
            return val;
        }
        
        // 按字节异或还原缓存内容
        return val ^ 0x133a070;
    }
    
    @Override
    public void close() throws IOException
    {
        this.source.close();
    }

}
