/*
 * Parses an XML chapter-list response into MediaChapterItem objects, one per <cp> element in
 * document order, and marks the first freeChapterNum of them as free. Each cp's child element text
 * becomes id, title, size, duration in milliseconds or one of several optional size fields;
 * unknown children are ignored. Parser and number-format errors propagate, and an empty result is
 * rejected with a JSONException.
 */
package voice.playentry;

import com.torbedor.iReader.voice.entity.MediaChapterItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//    <?xml version="1.0" encoding="UTF-8"?>
//    <cpList>
//    <cp>
//    <chapterId>123456</chapterId>
//    <title>标题</title>
//    <size>123456</size>
//	<duration>123456</duration>
//    </cp>
//    </cpList>
public class ChapterXmlParser {
    public static List<MediaChapterItem> parseChapters(String response, int freeChapterNum) throws Exception {
        Element elem;

        // External entities are turned off where the parser supports it; a parser that refuses a
        // feature keeps its default and parsing still proceeds.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体, 不支持该特性的解析器忽略
        for (String feature : new String[]{"http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities"}) {
            try {
                dbf.setFeature(feature, false);
            } catch (ParserConfigurationException ignored) {
            }
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        // getBytes uses the platform default charset to turn the string into bytes.
        ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
        elem = db.parse(bais).getDocumentElement();
        List<MediaChapterItem> list = new ArrayList<MediaChapterItem>();

        //获取所有<cp>标签的集合
        NodeList parentList = elem.getElementsByTagName("cp");
        for (int j = 0; j < parentList.getLength(); j++) {
            Element voiceElement = ((Element) parentList.item(j));
            NodeList childList = voiceElement.getChildNodes();
            MediaChapterItem item = new MediaChapterItem();
            // Example: freeChapterNum 2 marks indices 0 and 1 free; zero or a negative value marks
            // none.
            if (j < freeChapterNum) {
                item.mIsFree = true;
            }
            for (int i = 0; i < childList.getLength(); i++) {
                Node child = childList.item(i);
                // Text and comment nodes between elements are skipped; an element with no text has
                // no first child, so reading its value throws.
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if ("chapterId".equals(child.getNodeName())) {
                        item.mChapterId = Integer.parseInt(child.getFirstChild().getNodeValue());
                    } else if ("title".equals(child.getNodeName())) {
                        item.mChapterName = child.getFirstChild().getNodeValue();
                    } else if ("size".equals(child.getNodeName())) {
                        item.mSize = Long.parseLong(child.getFirstChild().getNodeValue());
                    } else if ("duration".equals(child.getNodeName())) {
                        // Seconds become milliseconds: "90" is stored as 90000.
                        item.setDuration((Integer.parseInt(child.getFirstChild().getNodeValue()) * 1000));
                    } else if ("size_32".equals(child.getNodeName())) {
                        long code = Long.parseLong(child.getFirstChild().getNodeValue());
                        // A zero size is skipped, so the item keeps whatever value the field
                        // already held.
                        if (code != 0) {
                            item.size_32 = code;
                        }
                    } else if ("size_128".equals(child.getNodeName())) {
                        long code = Long.parseLong(child.getFirstChild().getNodeValue());
                        if (code != 0) {
                            item.size_128 = code;
                        }
                    } else if ("acc_size_16".equals(child.getNodeName())) {
                        long code = Long.parseLong(child.getFirstChild().getNodeValue());
                        if (code != 0) {
                            item.acc_size_16 = code;
                        }
                    } else if ("acc_size_64".equals(child.getNodeName())) {
                        long code = Long.parseLong(child.getFirstChild().getNodeValue());
                        if (code != 0) {
                            item.acc_size_64 = code;
                        }
                    }
                }
            }
            list.add(item);
        }
        // An empty list throws here even though the input was XML.
        if (list.size() == 0) {
            throw new JSONException("The number of chapters 0");
        } else {
            return list;
        }
    }
}
