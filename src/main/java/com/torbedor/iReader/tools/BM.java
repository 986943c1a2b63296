/*
 * Static bitmap helpers for a reader app. They decode images from plain files, assets, classpath
 * raw resources or URLs, shrinking large sources with a sample size. They render text to bitmaps
 * and compose reading-page backgrounds from a texture or a flat color, plus book-edge
 * nine-patches. They also reshape bitmaps (circle, rounded corners, letterboxing), snapshot views
 * and tint vector drawables. decode(String) and readBMStream resolve the same two path prefixes,
 * calculateInSampleSize feeds every bounded decode except extractThumbNail, and the only state
 * shared between calls is the VolleyLoader cache.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.widget.ImageBlur;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import junit.framework.Assert;

/**
 * Holds no fields of its own; results that outlive a call go into the VolleyLoader cache, under
 * composed keys in create_BgGL or under the thumbnail path in createThumnail.
 */
public class BM {
    /**
     * Prefix of a classpath resource path. readBMStream first passes the full string to
     * getResourceAsStream and, if that yields null, opens the remainder after the prefix as an
     * asset.
     */
    public static final String suff = "/res/raw/";
    /**
     * Prefix of an asset path: the text after it is the asset name, so "/assets/bg/paper.jpg"
     * opens asset "bg/paper.jpg".
     */
    public static final String assert_suff = "/assets/";
    /**
     * Edge layouts for create_BgGL. With NONE no branch matches, so only the texture or color fill
     * is drawn.
     */
    public static final int BOOK_SIDE_TYPE_NONE = 0;
    public static final int BOOK_SIDE_TYPE_ONE = 1;
    public static final int BOOK_SIDE_TYPE_TWO = 2;
    public static final int BOOK_SIDE_TYPE_ONE_VERTICAL = 3;

    /**
     * Cache key for textured backgrounds. The %s slot gets the file path joined with its
     * last-modified time, so replacing the file changes the key and the old composed bitmap is not
     * reused.
     */
    public static final String FORMAT_KEY_BGGL_P = "BG_GL_P%s_W%d_H%d_S%d";
    /**
     * Cache key for flat-color backgrounds: ARGB color, width, height and side type.
     */
    public static final String FORMAT_KEY_BGGL_C = "BG_GL_C%d_W%d_H%d_S%d";
    // 解码缩略图时允许的最大像素数
    private final static int MAX_PIXEL_COUNT = 2764800;

    /**
     * Null-safe, and a no-op on a bitmap that is already recycled.
     */
    public static final void recycle(Bitmap b) {
        if (b == null) return;
        if (!b.isRecycled()) b.recycle();
    }

    /**
     * Treats null as recycled, so one check covers both "absent" and "unusable".
     */
    public static final boolean isRecycle(Bitmap b) {
        return b == null || b.isRecycled();
    }

    /**
     * Wraps str to the bitmap width and draws the lines onto a bg-filled ARGB bitmap. It returns
     * null when the paint is null, the text is empty or wrapping yields no lines. The height is
     * lineCount × (font bottom − top + 10) + 2 × margin; for example, a 30 px line pitch, 3 lines
     * and a 20 px margin give 90 + 40 = 130 px.
     */
    public static final Bitmap text2Bitmap(String str, TextPaint p, int bg, int line, int width) {
        if (p == null || StringUtil.isEmpty(str)) {
            return null;
        }
        int margin = Util.dipToPixel(APP.getAppContext(), 10);

        // Text wraps at width minus one margin, because it starts one margin in from the left
        // edge.
        ArrayList<String> textLines = StringUtil.splitLines(p, str, width - margin);
        int lineCount = textLines == null ? 0 : textLines.size();

        // A line value of 0 or less, or above the wrapped count, keeps all lines; otherwise only
        // the first line lines are drawn.
        if (line > 0 && line <= lineCount) {
            lineCount = line;
        }
        if (lineCount == 0) {
            return null;
        }
        FontMetricsInt m = p.getFontMetricsInt();
        int height = m.bottom - m.top + 10;
        Bitmap b = Bitmap.createBitmap(width,
                lineCount * height + margin * 2, Config.ARGB_8888);

        Canvas c = new Canvas(b);
        c.drawColor(bg);
        for (int i = 0; i < lineCount; i++) {
            String l = textLines.get(i);
            // FontMetrics.top is negative, so subtracting it moves the baseline down until the
            // glyph tops sit at margin + i × height.
            c.drawText(l,
                    margin,
                    margin + i * height - m.top,
                    p);
        }
        return b;
    }

    /**
     * Black 18 px text on white with no line cap (−1 means all lines).
     */
    public static final Bitmap text2Bitmap(String str, int width) {
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(18);
        p.setTextAlign(Align.LEFT);
        p.setAntiAlias(true);
        return text2Bitmap(str, p, Color.WHITE, -1, width);
    }

    /**
     * The size value goes straight to setTextSize, so it is in pixels, not sp.
     */
    public static final Bitmap text2Bitmap(String str, int bg, int color, int size, int line, int width) {
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(size);
        p.setTextAlign(Align.LEFT);
        p.setAntiAlias(true);
        return text2Bitmap(str, p, bg, line, width);
    }

    /**
     * Writes at JPEG quality 100.
     */
    public static final String compress(Bitmap b, String file) {
        return compress(b, file, 100);
    }

    /**
     * Writes the bitmap as JPEG at quality level (0–100) and returns the path. It returns "" for a
     * null or recycled bitmap or on any exception, and the stream is closed in finally on every
     * path. JPEG keeps no alpha channel.
     */
    public static final String compress(Bitmap b, String file, int level) {
        BufferedOutputStream out = null;
        try {
            if (!isRecycle(b)) {
                FILE.createEmptyFile(file);
                out = new BufferedOutputStream(new FileOutputStream(file));
                b.compress(Bitmap.CompressFormat.JPEG, level, out);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        } finally {
            FILE.close(out);
        }
        return file;
    }


    /**
     * 根据指定的图像路径和大小来获取缩略图
     * 第一次解码只读取宽度和高度，第二次解码得到按比例压缩过的图像，再缩放（及裁剪）为所要的缩略图。
     *
     * @param imagePath 图像的路径
     * @param height    指定输出图像的高度
     * @param width     指定输出图像的宽度
     * @param crop      是否居中裁剪为指定大小
     * @return 生成的缩略图
     */
    public static Bitmap extractThumbNail(
            final String imagePath, final int height, final int width, final boolean crop) {
        // Rejects an empty path or a non-positive size with an AssertionFailedError before any
        // decode.
        Assert.assertTrue(imagePath != null && !imagePath.equals("") && height > 0 && width > 0);

        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            // Bounds-only pass: it fills outWidth and outHeight without allocating pixels; the
            // null check covers a decoder that returns a bitmap anyway.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // Source-to-target ratio per axis. Cropping samples by the smaller ratio, so both
            // sides still cover the target; fitting samples by the larger. For a 3000×2000 source
            // and a 300×300 target, beWidth = 10 and beHeight ≈ 6.67, so the crop sample is 6 and
            // the fit sample is 10.
            double beHeight = options.outHeight * 1.0 / height;
            double beWidth = options.outWidth * 1.0 / width;
            if (crop) {
                options.inSampleSize = (int) (beHeight > beWidth ? beWidth : beHeight);
            } else {
                options.inSampleSize = (int) (beHeight < beWidth ? beWidth : beHeight);
            }
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // NOTE: out of memory error
            while (options.outHeight * options.outWidth / options.inSampleSize > MAX_PIXEL_COUNT) {
                options.inSampleSize++;
            }

            // Final scaled size before the optional crop. Cropping scales so the relatively
            // shorter side matches and the other side overflows; fitting scales so the longer side
            // matches. For the 3000×2000 source: crop gives 450×300 (newWidth = 300 × 3000 /
            // 2000), fit gives 300×200.
            int newHeight = height;
            int newWidth = width;
            if (crop) {
                if (beHeight > beWidth) {
                    newHeight = (int) (width * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (height * 1.0 * options.outWidth / options.outHeight);
                }
            } else {
                if (beHeight < beWidth) {
                    newHeight = (int) (width * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (height * 1.0 * options.outWidth / options.outHeight);
                }
            }

            options.inJustDecodeBounds = false;
            // Real decode; it reuses the options, so outWidth and outHeight from the first pass
            // have already been consumed above.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) return null;
            // Scales the sampled bitmap to the exact target and recycles the sampled one it
            // replaces.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (bmp != null) {
                bitmap.recycle();
                bitmap = bmp;
            }

            if (crop) {
                // Cuts the centered target region: >> 1 halves the overflow, so 450×300 cropped to
                // 300×300 starts at x = 75, y = 0.
                bmp = Bitmap.createBitmap(bitmap,
                        (bitmap.getWidth() - width) >> 1,
                        (bitmap.getHeight() - height) >> 1,
                        width,
                        height);

                if (bmp != null) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Encodes as lossless PNG, which ignores the quality value. The optional recycle happens after
     * compress, so the bytes are already captured.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FILE.close(output);
        }
        return result;
    }

    /**
     * 类型值，用于加载的特殊关联，如书籍封面的EPUB等
     */
    public static String loadCoverTypeStr(int bookCoverType, String formatString) {
        // The formatString argument is overwritten in every branch, so its incoming value is never
        // used. Codes 5 and 24 give "EPUB", 26 and 27 give "有声", and any other code gives the
        // localized unknown string.
        switch (bookCoverType) {
            case 5:
            case 24:
                formatString = "EPUB";
                break;
            case 26:
            case 27:
                formatString = "有声";
                break;
            default:
                formatString = APP.getResources().getString(R.string.book_detail_unknow_info);
        }
        return formatString;
    }

    /**
     * 类型值，用于加载的特殊关联，如书籍封面的EPUB等
     */
    public static Bitmap loadCoverType(int bookCoverType) {
        // Only code 5 gets the EPUB badge; every other code gets the transparent drawable from
        // VolleyLoader.
        switch (bookCoverType) {
            case 5:
                return VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.cover_type_epub);
            default:
                return VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.transparent);
        }
    }

    /**
     * 封面加载取得的封面内容
     *
     * @param coverType localType
     * @return Bitmap
     */
    public static Bitmap loadCover(int coverType) {
        Bitmap bitmap = null;
        switch (coverType) {
            // 网络默认封面
            case 13:
                // Code 13 loads cover_net through Resources. The cast requires that resource to
                // inflate to a BitmapDrawable.
                Drawable drawable = IreaderApplication.getInstance().getResources().getDrawable(R.drawable.cover_net);
                if (drawable != null) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                break;
            default:
                bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.cover_default_new);
                break;
        }
        return bitmap;
    }

    /**
     * Composes a w×h page background from a texture file and caches it under FORMAT_KEY_BGGL_P. It
     * decodes the texture downsampled toward w×h, paints it over the whole canvas, repaints the
     * page area between the edges, then draws the edge nine-patches into l, c and r according to
     * type. A cache hit returns the stored bitmap without redrawing.
     */
    public static final Bitmap create_BgGL(int w, int h, String file, int type,
                                           RectF l, RectF c, RectF r) {

        if (TextUtils.isEmpty(file))
            return null;

        File textureFile = new File(file);
        long time = textureFile.lastModified();
        String cacheKey = String.format(FORMAT_KEY_BGGL_P, (file + time), w, h, type);

        // isRecycle treats both a cache miss (null) and an entry recycled elsewhere as needing a
        // rebuild.
        Bitmap res = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        if (isRecycle(res)) {
            try {
                // The bounds pass consumes the stream, so the file is reopened for the pixel
                // decode. A null stream from readBMStream fails at close and lands in the catch,
                // which returns null.
                InputStream in = readBMStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                // Original unsampled width, taken before sampling; textures narrower than 400 px
                // are tiled in both directions instead of stretched.
                int width = options.outWidth;
                options.inSampleSize = calculateInSampleSize(options, w, h);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Config.ARGB_8888;
                options.inPurgeable = true;

                in = readBMStream(file);
                Bitmap cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Bitmap b = BitmapFactory.decodeStream(in, null, options);
                Canvas canvas = new Canvas(cache);
                in.close();
                if (cache == null) {
                    return null;
                }
                BitmapDrawable d = new BitmapDrawable(b);
                if (width < 400) {
                    d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                // First pass covers the full canvas. The passes below repaint only the region
                // between the edges, so the texture spans the page area itself.
                d.setBounds(new Rect(0, 0, w, h));
                d.draw(canvas);

                // TWO leaves room for both l and r; ONE starts at 0 and leaves room only for r;
                // ONE_VERTICAL keeps the full-canvas pass.
                if (type == BOOK_SIDE_TYPE_TWO) {

                    int startX = (int) l.width();
                    int endX = (int) (w - r.width());
                    d.setBounds(new Rect(startX, 0, endX, h));
                    d.draw(canvas);
                } else if (type == BOOK_SIDE_TYPE_ONE) {
                    int endX = (int) (w - r.width());
                    d.setBounds(new Rect(0, 0, endX, h));
                    d.draw(canvas);
                }
                if (type == BOOK_SIDE_TYPE_ONE_VERTICAL) {
                    Bitmap rigthGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightGGNP = new NinePatch(rigthGGBM, rigthGGBM.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    // Row-major affine values giving x' = l.right − x, y' = y. setMatrix replaces
                    // the whole canvas matrix, so drawing into l mirrors the right_side art
                    // horizontally; when l.left is 0 it lands exactly over l.
                    float[] mirrorY = {-1, 0, l.right, 0, 1, 0, 0, 0, 1};
                    matrix.setValues(mirrorY);
                    canvas.setMatrix(matrix);
                    rightGGNP.draw(canvas, l);
                    canvas.restore();

                    Bitmap leftCGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch leftGGNP = new NinePatch(leftCGBM, leftCGBM.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix2 = new Matrix();
                    // x' = r.right + r.left − x maps r onto itself, flipped: for r spanning
                    // 1000–1080, x = 1000 goes to 1080 and x = 1080 goes to 1000.
                    float[] mirrorY2 = {-1, 0, r.right + r.left,
                            0, 1, 0, 0, 0, 1};
                    matrix2.setValues(mirrorY2);
                    canvas.setMatrix(matrix2);
                    leftGGNP.draw(canvas, r);
                    canvas.restore();

                } else if (type == BOOK_SIDE_TYPE_ONE) {

                    Bitmap leftGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch leftGGNP = new NinePatch(leftGGBM, leftGGBM.getNinePatchChunk(), null);
                    leftGGNP.draw(canvas, l);

                    Bitmap rigthGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightGGNP = new NinePatch(rigthGGBM, rigthGGBM.getNinePatchChunk(), null);
                    rightGGNP.draw(canvas, r);
                } else if (type == BOOK_SIDE_TYPE_TWO) {

                    Bitmap rigthGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rightGGNP = new NinePatch(rigthGGBM, rigthGGBM.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    float[] mirrorY = {-1, 0, l.right,
                            0, 1, 0, 0, 0, 1};
                    matrix.setValues(mirrorY);
                    canvas.setMatrix(matrix);
                    rightGGNP.draw(canvas, l);
                    canvas.restore();

                    Bitmap cggbm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_spine);
                    NinePatch cggnp = new NinePatch(cggbm, cggbm.getNinePatchChunk(), null);
                    cggnp.draw(canvas, c);

                    Bitmap right_right_GGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch right_right_NP = new NinePatch(right_right_GGBM, right_right_GGBM.getNinePatchChunk(), null);
                    right_right_NP.draw(canvas, r);
                }
                // Stored only after every layer is drawn, so a failure part-way leaves nothing
                // cached.
                VolleyLoader.getInstance().addCache(cacheKey, cache);
                return cache;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        return res;
    }

    /**
     * Any failure, including OutOfMemoryError, yields null with nothing logged.
     */
    public static Bitmap decode(Resources res, int id) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    public static Bitmap decode(Resources res, int id, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id, opts);
        } catch (OutOfMemoryError | Exception e) {
        }
        return bitmap;
    }

    /**
     * Performs a blocking read on the calling thread. A malformed URL or an IO error is printed
     * and yields null; OutOfMemoryError yields null silently.
     */
    public static final Bitmap decodeStreamURL(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Closes the stream in finally, so the caller's stream is consumed and closed whether or not
     * decoding succeeds.
     */
    public static final Bitmap decode(InputStream in, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            FILE.close(in);
        }
        return bitmap;
    }

    /**
     * 从文件、assets 或 raw 资源解码图片
     */
    public static final Bitmap decode(String res, BitmapFactory.Options opts) {
        // Resolution order: an existing file path first, then the asset prefix, then the raw
        // classpath prefix. Any other string yields null.
        if (StringUtil.isEmpty(res)) {
            return null;
        }
        InputStream in = null;

        Bitmap bitmap = null;
        try {
            if (FILE.isExist(res)) {
                in = new BufferedInputStream(new FileInputStream(res));
                bitmap = decode(in, opts);
            } else if (res.startsWith(assert_suff)) {
                in = APP.getResources().getAssets().open(res.substring(assert_suff.length()));
                bitmap = decode(in, opts);
            } else if (res.startsWith(suff)) {
                in = BM.class.getResourceAsStream(res);
                bitmap = decode(in, opts);
            }
        } catch (Exception e) {
        } finally {
            FILE.close(in);
        }
        return bitmap;
    }

    /**
     * Same edge layouts as the texture variant, but the canvas is filled with col instead of a
     * texture, and it is looked up under FORMAT_KEY_BGGL_C.
     */
    public static final Bitmap create_BgGL(int w, int h, int col, int type, RectF l, RectF c, RectF r) {
        String cacheKey = String.format(FORMAT_KEY_BGGL_C, col, w, h, type);

        Bitmap res = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        if (isRecycle(res)) {
            try {
                Bitmap cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                cache.eraseColor(col);

                Canvas canvas = new Canvas(cache);

                if (type == BOOK_SIDE_TYPE_ONE_VERTICAL) {
                    Bitmap leftGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch leftGGNP = new NinePatch(leftGGBM, leftGGBM.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    float[] mirrorY = {-1, 0, l.right, 0, 1, 0, 0, 0, 1};
                    matrix.setValues(mirrorY);
                    canvas.setMatrix(matrix);
                    leftGGNP.draw(canvas, l);
                    canvas.restore();

                    Bitmap rigthGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch rigthGGNP = new NinePatch(rigthGGBM, rigthGGBM.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix2 = new Matrix();
                    float[] mirrorY2 = {-1, 0, r.right + r.left, 0, 1, 0, 0, 0, 1};
                    matrix2.setValues(mirrorY2);
                    canvas.setMatrix(matrix2);
                    rigthGGNP.draw(canvas, r);
                    canvas.restore();
                } else if (type == BOOK_SIDE_TYPE_ONE) {
                    Bitmap leftGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.left_side);
                    NinePatch leftGGNP = new NinePatch(leftGGBM, leftGGBM.getNinePatchChunk(), null);
                    leftGGNP.draw(canvas, l);

                    Bitmap rigthGGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch rigthGGNP = new NinePatch(rigthGGBM, rigthGGBM.getNinePatchChunk(), null);
                    rigthGGNP.draw(canvas, r);

                } else if (type == BOOK_SIDE_TYPE_TWO) {
                    Bitmap right_GGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch right_NP = new NinePatch(right_GGBM, right_GGBM.getNinePatchChunk(), null);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    float[] mirrorY = {-1, 0, l.right, 0, 1, 0, 0, 0, 1};
                    matrix.setValues(mirrorY);
                    canvas.setMatrix(matrix);
                    right_NP.draw(canvas, l);
                    canvas.restore();


                    Bitmap cggbm = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.book_spine);
                    NinePatch cggnp = new NinePatch(cggbm, cggbm.getNinePatchChunk(), null);
                    cggnp.draw(canvas, c);

                    Bitmap right_right_GGBM = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.right_side);
                    NinePatch right_right_NP = new NinePatch(right_right_GGBM, right_right_GGBM.getNinePatchChunk(), null);
                    right_right_NP.draw(canvas, r);
                }
                return cache;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return res;
    }

    /**
     * Decodes url downsampled toward maxW×maxH, replaces file with a JPEG at quality 60 and
     * returns file. It throws IOException when decoding fails and returns "" when writing fails;
     * the decoded bitmap is recycled on every path after decode.
     */
    public static final String createReadBG(Context context, String url, String file, int maxH, int maxW) throws IOException {
        BitmapFactory.Options opts1 = new BitmapFactory.Options();
        opts1.outHeight = maxH;
        opts1.inJustDecodeBounds = true;
        // The bounds pass overwrites the preset outHeight with the real dimensions read by
        // decodeFile.
        BitmapFactory.decodeFile(url, opts1);
        opts1.inJustDecodeBounds = false;
        opts1.inSampleSize = calculateInSampleSize(opts1, maxW, maxH);
        // Goes through decode(String), so url may also be an asset or raw-prefixed path, besides a
        // file.
        Bitmap old = decode(url, opts1);
        if (old == null) {
            throw new IOException();
        }
        try {
            File file1 = new File(file);
            file1.delete();
            FileOutputStream bos = new FileOutputStream(file);
            old.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!old.isRecycled()) {
                old.recycle();
            }
        }
        return "";
    }

    /* 这个函数仅只计算输出的图片的时候需要这么大的inSampleSize值 */
    public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should
            // be more aggressive with sample down the image (=larger inSampleSize)
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Makes a thumbnail of cpath sized toward the default cover bitmap's dimensions. It caches the
     * result under thpath, then writes it there as PNG if it has alpha, else as JPEG at quality
     * 100. A missing cpath throws from the FileInputStream constructor; a failed decode returns
     * quietly.
     */
    public static final void createThumnail(String cpath, String thpath) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream in = new FileInputStream(new File(cpath));

        Bitmap cover = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.cover_default_new);

        int w = cover.getWidth();
        // Also presets outHeight, which the bounds decode then overwrites.
        int h = opts.outHeight = cover.getHeight();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calculateInSampleSize(opts, w, h);
        // A fresh stream is needed because the bounds pass consumed the first one;
        // decode(InputStream) closes this one.
        Bitmap old = decode(new FileInputStream(new File(cpath)), opts);
        if (isRecycle(old)) {
            return;
        }
        // Cached before the file write, so the in-memory thumbnail is available even if writing
        // fails.
        VolleyLoader.getInstance().addCache(thpath, old);
        try {
            File file1 = new File(thpath);
            file1.delete();
            FileOutputStream bos = new FileOutputStream(thpath);
            if (old.hasAlpha()) {
                old.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } else {
                old.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw-prefixed paths try the classpath first and fall back to an asset named by the remainder.
     * Asset-prefixed paths open the asset, and anything else opens as a file. Any exception,
     * including a null res, yields null; the caller owns the returned stream and must close it.
     */
    public static final InputStream readBMStream(String res) {
        InputStream is = null;
        try {
            if (res.startsWith(suff)) {
                is = BM.class.getResourceAsStream(res);
                if (is == null) {
                    AssetManager am = APP.getAppContext().getAssets();
                    is = am.open(res.substring(suff.length()));
                }
            } else if (res.startsWith(assert_suff)) {
                AssetManager am = APP.getAppContext().getAssets();
                is = am.open(res.substring(assert_suff.length()));
            } else {
                is = new FileInputStream(res);
            }
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Uniform scale with filtering: a 200×100 source at 0.5 becomes 100×50.
     */
    public static Bitmap zoom(Bitmap source, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Independent x and y factors, with filtering.
     */
    public static Bitmap zoom(Bitmap source, float scalex, float scaley) {
        Matrix matrix = new Matrix();
        matrix.postScale(scalex, scaley);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Drawable转化为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        int width, height;
        if (drawable.getBounds().isEmpty()) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
        } else {
            width = drawable.getBounds().width();
            height = drawable.getBounds().height();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取圆形头像
     *
     * @param bitmap 原图
     * @return 圆形图片，内存不足时为 null
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float center = size / 2.0f;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        try {
            Bitmap dstbmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstbmp);
            canvas.drawCircle(center, center, center, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);

            return dstbmp;
        } catch (OutOfMemoryError e) {
        }
        return null;
    }


    /**
     * 获取带外边框的圆形头像
     *
     * @param bitmap 原图
     * @param circleWidth 边框宽度
     * @param fillColor 边框颜色
     * @return 带边框的图片
     */
    public static Bitmap getOvalBitmapWithCircle(Bitmap bitmap, int circleWidth, int fillColor) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int totalDiameter = size + circleWidth * 2;
        float center = totalDiameter / 2.0f;

        Bitmap dstbmp = Bitmap.createBitmap(totalDiameter, totalDiameter, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstbmp);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        canvas.drawCircle(center, center, center, paint);
        canvas.drawBitmap(bitmap, circleWidth, circleWidth, null);

        return dstbmp;
    }

    /**
     * 转为 PNG 字节数组，转换后会回收原图
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, baos);
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * 获取圆角矩形头像
     *
     * @param bitmap 原图
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);
        final int color = 0xffffffff;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return dstbmp;
    }

    /**
     * Keeps the aspect ratio with truncated sizes: 300×400 scaled to h = 200 uses ratio 0.5 and
     * gives 150×200. It scales without filtering, and any Throwable, including a zero-size result,
     * yields null.
     */
    public static Bitmap getScaledBitmapForHeight(Bitmap b, float h) {
        float ratio = h / b.getHeight();

        try {
            return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * ratio), (int) (b.getHeight() * ratio), false);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stretches to the truncated w×h without filtering; any Throwable yields null.
     */
    public static Bitmap getBitmap(Bitmap b, float w, float h) {
        try {
            return Bitmap.createScaledBitmap(b, (int) w, (int) h, false);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Acts only on a BitmapDrawable. It recycles the backing bitmap if there is one; otherwise it
     * only clears the callback.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null) {
                bmp.recycle();
            } else {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Detaches the drawable before recycling its bitmap, so the view is not left holding a
     * recycled bitmap to draw.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            recycleDrawable(drawable);
        }
    }

    /**
     * Uses the view's current measured size, so the view must already be measured; a 0 size makes
     * createBitmap throw, which is caught and returns null. A failure while drawing is logged and
     * the partly drawn bitmap is still returned.
     */
    public static Bitmap screenPicture(View v) {
        Bitmap screenBitmap = null;
        try {
            screenBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(screenBitmap);
            try {
                Drawable temp = v.getBackground();
                if (temp != null) {
                    temp.draw(canvas);
                }
                v.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError ou) {
            ou.printStackTrace();
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return screenBitmap;
    }

    /**
     * Does nothing for a null or recycled bitmap. Otherwise it blurs a copy through ImageBlur and
     * installs it as the view background at the given alpha (0–255).
     */
    public static void loadCoverBlur(View view, Bitmap bitmap, int alpha) {
        Bitmap temp = null;
        if (!isRecycle(bitmap)) {
            temp = ImageBlur.blur(bitmap, 30, 40, 5);
            Drawable draw = new BitmapDrawable(temp);
            draw.setAlpha(alpha);
            view.setBackgroundDrawable(draw);
        }
    }

	/*
     * 获取一个view对应的截图 无限高度
	 */
    public static Bitmap getPicture(View v) {
        // An unmeasured view is given MATCH_PARENT/WRAP_CONTENT params, replacing its own, then
        // measured at exactly the display width with unlimited height and laid out. This way the
        // bitmap captures the full content height, not a screen-clipped one.
        if (v == null) {
            return null;
        }
        Bitmap screenBitmap = null;
        try {
            if (v.getMeasuredWidth() == 0 || v.getMeasuredHeight() == 0) {
                v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                v.measure(MeasureSpec.makeMeasureSpec(PluginRely.getDisplayWidth(), MeasureSpec.EXACTLY)
                        , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            screenBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(screenBitmap);
            try {
                Drawable temp = v.getBackground();
                if (temp != null) {
                    temp.draw(canvas);
                }
                v.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError ou) {
            ou.printStackTrace();
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return screenBitmap;
    }

    /**
     * Same as getPicture(View), but the forced measure uses the caller's width instead of the
     * display width.
     */
    public static Bitmap getPicture(View v, int width) {
        if (v == null) {
            return null;
        }
        Bitmap screenBitmap = null;
        try {
            if (v.getMeasuredWidth() == 0 || v.getMeasuredHeight() == 0) {
                v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            screenBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(screenBitmap);
            try {
                Drawable temp = v.getBackground();
                if (temp != null) {
                    temp.draw(canvas);
                }
                v.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError ou) {
            ou.printStackTrace();
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return screenBitmap;
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not spread to other
     * drawables loaded from the same resource.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /*
     * @param color 要改变透明度的颜色
     * @param num 透明度（0~1），替换 color 的 alpha 通道
     * */
    public static int changeColorByLight(int color, float num) {
        int alpha = Math.min(255, Math.max(0, (int) (num * 255.0f)));
        return (alpha << 24) + (color & 0xFFFFFF);
    }

    /**
     * 图片自适应屏幕
     *
     * @param bitmap 图片对象
     * @param ratio  图片屏幕宽高比
     * @return 按该宽高比居中生成的bitmap
     */
    @VersionCode(10200)
    public static Bitmap createBitmapMiddle(Bitmap bitmap, float ratio) {
        // Pads with the app's common_bg color.
        return createBitmapMiddle(bitmap, ratio, APP.getResources().getColor(R.color.common_bg));
    }

    // ratio 为目标宽高比，不足部分用 bgColor 补齐
    @VersionCode(10300)
    public static Bitmap createBitmapMiddle(Bitmap image, float ratio, @ColorInt int bgColor) {

        // Returns the input instance itself when it is null, recycled, zero-sized or already
        // exactly at ratio, so callers may get either the input or a new bitmap; the input is
        // never recycled here.
        if (BM.isRecycle(image)) return image;

        int imageW = image.getWidth();
        int imageH = image.getHeight();

        if (imageW <= 0 || imageH <= 0) {
            return image;
        }
        float result = (imageW + 0f) / imageH;//bitmap 宽高比
        if (result == ratio) return image;


        int cw = imageW;
        int ch = imageH;
        int dw = 0;
        int dh = 0;
        // A narrower image is widened: 100×200 at ratio 1.0 gives cw = 200 and dw = 50, placing
        // the image at x = 50. A wider image is made taller: 400×200 gives ch = 400 and dh = 100.
        if (result < ratio) {     // 图片更窄，左右补边
            cw = (int) (ratio * imageH);
            dw = (cw - imageW) / 2;
        } else {     // 图片更宽，上下补边
            ch = (int) (imageW / ratio);
            dh = (ch - imageH) / 2;
        }

        // RGB_565 stores no alpha, so transparent source pixels end up showing bgColor.
        Bitmap newBitmap = Bitmap.createBitmap(cw, ch, Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(image, dw, dh, null);
        return newBitmap;
    }

    public static void setVectorDrawable(ImageView imageView, int VectorID, String tint1, @ColorInt int color1) {
        setVectorDrawable(imageView, VectorID, tint1, color1, null, 0);
    }

    /**
     * Below Lollipop the whole vector is rasterized in color1; the path names and color2 are
     * ignored. From Lollipop on, VectorChildFinder loads the vector into the view and recolors
     * only the named paths, and blank names are skipped.
     */
    public static void setVectorDrawable(ImageView imageView, int VectorID, String tint1, @ColorInt int color1, String tint2, @ColorInt int color2) {
        if (imageView == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            applyVectorFallback(imageView, VectorID, null, color1);
        } else {
            VectorChildFinder finder = new
                    VectorChildFinder(imageView.getContext(), VectorID, imageView);
            if (!StringUtil.isBlank(tint1))
                finder.findPathByName(tint1).setFillColor(color1);
            if (!StringUtil.isBlank(tint2))
                finder.findPathByName(tint2).setFillColor(color2);
        }
    }

    /**
     * Uses the layout params' width and height only when positive, so MATCH_PARENT and
     * WRAP_CONTENT, both negative, fall back to DP_16. The color is the map's first value in
     * iteration order; a null or empty map, where next() throws, keeps colorDef.
     */
    private static void applyVectorFallback(ImageView imageView, int vectorRes, Map<String, Integer> tintMap, int colorDef) {
        if (imageView == null) return;
        int width = CONSTANT.DP_16;
        int height = CONSTANT.DP_16;
        if (imageView.getLayoutParams() != null) {
            width = imageView.getLayoutParams().width > 0 ? imageView.getLayoutParams().width : width;
            height = imageView.getLayoutParams().height > 0 ? imageView.getLayoutParams().height : height;
        }
        int color = colorDef;
        if (tintMap != null) {
            try {
                color = tintMap.values().iterator().next(); // 只用第一个
            } catch (Exception e) {
            }
        }
        imageView.setImageDrawable(getVectorDrawable(vectorRes, color, width, height));
    }

    public static void setVectorDrawable(ImageView imageView, int vectorRes, Map<String, Integer> tintMap) {
        if (imageView == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The fallback color −1 is 0xFFFFFFFF, opaque white, used when tintMap is null or
            // empty.
            applyVectorFallback(imageView, vectorRes, tintMap, -1);
        } else {
            VectorChildFinder finder = new
                    VectorChildFinder(imageView.getContext(), vectorRes, imageView);
            if (tintMap != null) {
                // Each non-blank key names a vector path whose fill becomes the mapped color;
                // blank keys are skipped.
                for (Map.Entry<String, Integer> entry : tintMap.entrySet()) {
                    String key = entry.getKey();
                    if (StringUtil.isBlank(key)) continue;
                    int color = entry.getValue();
                    finder.findPathByName(key).setFillColor(color);
                }
            }
        }
    }

    /**
     * Square rasterization, WH pixels on each side.
     */
    public static BitmapDrawable getVectorDrawable(int vectorRes, @ColorInt int color, int WH) {
        return getVectorDrawable(vectorRes, color, WH, WH);
    }

    /**
     * Rasterizes the tinted drawable into a width×height ARGB bitmap. Wrapping it with the app
     * Resources gives the BitmapDrawable the display density.
     */
    public static BitmapDrawable getVectorDrawable(int vectorRes, @ColorInt int color, int width, int height) {
        Drawable drawable = PluginRely.getDrawable(vectorRes);
        // The tint is applied to the wrapped copy, and that wrapped drawable is the one that
        // gets drawn.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);
        Bitmap bm = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(APP.getResources(), bm);

        return bitmapDrawable;
    }
}
