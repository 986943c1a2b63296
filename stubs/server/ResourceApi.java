/*
 * Part of the content server stand-in (see ContentServer): the lists of downloadable fonts
 * (/zybk/api/sys/resource?type=10 and 7) and skins (/zyapi/bookstore/gettheme?type=2), each built
 * from the files of its folder under files/: font/ (fonts copied from this machine), skin/ (a skin
 * made here: a zip holding zy.skin, a resource package that recolours the shelf header).
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ResourceApi implements Api {
    private static final Map<String, String> FOLDERS = Map.of("10", "font", "7", "font", "2", "skin");
    private final ContentServer server;

    ResourceApi(ContentServer server) {
        this.server = server;
        try {
            File fonts = new File(server.files, "font");
            fonts.mkdirs();
            for (String name : new String[] {"DejaVuSerif.ttf", "DejaVuSansMono.ttf"}) {
                File font = new File("/usr/share/fonts/truetype/dejavu", name);
                if (font.isFile()) {
                    Files.copy(font.toPath(), new File(fonts, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            makeSkin("Green", "#FF00AA00");
        } catch (Exception e) {
            ContentServer.log("no fonts or skins: " + e);
        }
    }

    /** A skin as the app reads it: a resource package (built with aapt) named zy.skin, in a zip. */
    private void makeSkin(String name, String color) throws Exception {
        File dir = new File(server.files, "skin-made/" + name);
        File values = new File(dir, "res/values");
        values.mkdirs();
        Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest package=\"com.vellelor.iReaderFree\"/>");
        Files.writeString(new File(values, "colors.xml").toPath(),
                "<resources><color name=\"bookshelf__header_view__text_color_normal\">" + color + "</color></resources>");
        File skin = new File(dir, "zy.skin");
        Process aapt = new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-S", "res", "-F", skin.getName())
                .directory(dir).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        File zip = new File(server.files, "skin/" + name + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(skin.getName()));
            out.write(Files.readAllBytes(skin.toPath()));
        }
    }

    @Override
    public Response answer(Request request) throws IOException {
        if (!request.path.equals("/zybk/api/sys/resource") && !request.path.equals("/zyapi/bookstore/gettheme")) {
            return null;
        }
        String type = request.param("type");
        String folder = FOLDERS.get(String.valueOf(type));
        File[] files = folder == null ? null : new File(server.files, folder).listFiles();
        List<Map<String, Object>> result = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().replaceFirst("\\.[^.]*$", "");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("Type", Integer.parseInt(type));
                item.put("ShowName", name);
                item.put("FileName", name);
                item.put("DownloadUrl", "https://" + request.host + ContentServer.FILES + folder + "/"
                        + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
                item.put("Size", String.valueOf(file.length()));
                item.put("ver", 1);
                result.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Result", result);
        return Response.json(answer);
    }
}
