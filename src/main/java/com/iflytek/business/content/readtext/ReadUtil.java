/*
 * Parses a chapter's HTML into paragraphs, lays them out into pages, and walks the resulting page,
 * line and word lists to find words and sentences. splitPages takes the text of top-level p
 * elements in the body, strips line breaks, and feeds each paragraph in order to a PageSplitor,
 * whose pages become the chapter's pages. It must run before the lookup methods, which read
 * chapter.getPages(). Each word carries a pageIndex, lineIndex and index that the lookups use as a
 * starting cursor. Sentences are runs of words closed by a word whose isSentenceEndWord() is true,
 * and blank lines are passed over while scanning.
 */
package com.iflytek.business.content.readtext;

import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.text.TextUtils;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadUtil {
    private static final String TAG = ReadUtil.class
            .getSimpleName();

    /**
     * 根据画笔获取字体高度
     */
    public static int getFontHeight(Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Android reports ascent as a negative distance above the baseline, so its absolute value
        // is rounded up; an ascent of -27.3 returns 28. Descent is not included in this height.
        return (int) Math.ceil((Math.abs(fontMetrics.ascent)));
    }

    /**
     * Rounds the descent, the distance below the baseline, up to whole pixels; a descent of 6.2
     * gives 7.
     */
    public static int getFontDescent(Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent);
    }

    /**
     * 获取下一句(通过当前句子作为起始句，来获取其下一句)
     */
    public static Sentence getNextSentence(Chapter chapter, Sentence sentence) {
        // Null arguments and an empty sentence are rejected because the sentence's last word is
        // needed as the anchor for the search.
        if (null == chapter || null == sentence) {
            throw new IllegalArgumentException(
                    "chapter and sentence must not be null");
        }
        if (sentence.getWords().isEmpty()) {
            throw new IllegalArgumentException("sentence is empty");
        }
        Sentence nextSentence = null;
        // The sentence's last word is the anchor, normally the end mark that closed it, so the
        // search for the next sentence starts just after it.
        ReadTextWord fWord = sentence.getWords().get(
                sentence.getWords().size() - 1);
        Logging.d(TAG, "最后一个字:" + fWord.text);
        // Null here means no non-end word remains after the anchor anywhere in the chapter, and
        // the method then returns null instead of a sentence.
        ReadTextWord word = getNextWord(chapter, fWord);
        if (null == word) {
            Logging.d(TAG, "下一个字为空");
        } else {
            Logging.d(TAG, "下一个字:" + word.text);
            nextSentence = getSentenceByHeadWord(chapter, word);
        }
        return nextSentence;
    }

    /** 获取下一个字 */
    public static ReadTextWord getNextWord(Chapter chapter, ReadTextWord word) {
        if (null == chapter || null == word) {
            throw new IllegalArgumentException("chapter and word must not be null");
        }
        int lineStartIndex = word.lineIndex;
        int wordStartIndex = word.index + 1;
        ReadTextPage page = null;
        ReadTextLine line = null;
        ReadTextWord tWord = null;

        for (int i = word.pageIndex; i < chapter.getPages().size(); i++) {
            page = chapter.getPages().get(i);
            if (i != word.pageIndex) {
                lineStartIndex = 0;
            }
            for (int j = lineStartIndex; j < page.getLines().size(); j++) {
                line = page.getLines().get(j);
                if (line.isBlank()) {
                    continue;
                }
                if (!(i == word.pageIndex && j == word.lineIndex)) {
                    wordStartIndex = 0;
                }
                for (int k = wordStartIndex; k < line.mTextWords.size(); k++) {
                    tWord = line.mTextWords.get(k);
                    // End marks are passed over, so a run of consecutive end marks is skipped and
                    // the returned word is never an end mark.
                    if (tWord.isSentenceEndWord()) {
                        // any end symbol
                        continue;
                    }
                    return tWord;
                }
            }
        }

        // Reached when every remaining word in the chapter is an end mark, or when no words
        // follow.
        return null;
    }

    /**
     * Builds a sentence forward from the given word, which is included, through the first end
     * mark, also included, crossing line and page boundaries; at the chapter's end the sentence is
     * cut off there. On a line "C D E 。 F", starting at C yields C D E 。.
     */
    public static Sentence getSentenceByHeadWord(Chapter chapter,
            ReadTextWord word) {
        if (null == chapter || null == word) {
            throw new IllegalArgumentException(
                    "chapter and word must not be null");
        }
        Sentence sentence = null;
        List<ReadTextWord> words = new ArrayList<ReadTextWord>();

        ReadTextPage page = null;
        ReadTextLine line = null;
        ReadTextWord tWord = null;
        boolean isEnded = false;
        int lineStartIndex = word.lineIndex;
        int wordStartIndex = word.index;
        for (int i = word.pageIndex; i < chapter.getPages().size(); i++) {
            page = chapter.getPages().get(i);
            if (i != word.pageIndex) {
                lineStartIndex = 0;
            }
            for (int j = lineStartIndex; j < page.getLines().size(); j++) {
                line = page.getLines().get(j);
                if (line.isBlank()) {
                    continue;
                }
                if (!(i == word.pageIndex && j == word.lineIndex)) {
                    wordStartIndex = 0;
                }
                for (int k = wordStartIndex; k < line.mTextWords.size(); k++) {
                    tWord = line.mTextWords.get(k);
                    words.add(tWord);
                    if (tWord.isSentenceEndWord()) {
                        isEnded = true;
                    }
                    // The flag is checked at all three loop levels so a single end mark stops the
                    // word, line and page loops together.
                    if (isEnded) {
                        break;
                    }
                }
                if (isEnded) {
                    break;
                }
            }
            if (isEnded) {
                break;
            }
        }

        // If no word was collected, null is returned rather than an empty Sentence.
        if (!words.isEmpty()) {
            sentence = new Sentence();
            sentence.setWords(words);
        }

        if (null != sentence) {
            Logging.d(TAG, sentence.getContent());
        }

        return sentence;
    }

    /** 通过指定偏移获取一个句子 */
    public static Sentence getSentenceByOffset(Chapter chapter, int offset) {
        // Null from getWordByOffset, for an offset outside the chapter's text, is passed straight
        // back.
        ReadTextWord word = getWordByOffset(chapter, offset);
        if (word == null) {
            return null;
        }
        Sentence sentence = getSentenceByWord(chapter, word);
        return sentence;
    }

    /**
     * 获取句子(通过当前句子中的任意单词)
     */
    public static Sentence getSentenceByWord(Chapter chapter, ReadTextWord word) {
        if (null == chapter || null == word) {
            throw new IllegalArgumentException(
                    "chapter and word must not be null");
        }
        Sentence sentence = null;
        List<ReadTextWord> words = new ArrayList<ReadTextWord>();

        ReadTextPage page = null;
        ReadTextLine line = null;
        ReadTextWord tWord = null;
        boolean isEnded = false;
        int lineStartIndex = word.lineIndex;
        // First pass walks backwards from the word before the given one, prepending each word, and
        // stops at the first end mark, which belongs to the previous sentence and is left out.
        // Empty pages are skipped, and on earlier pages the walk starts at the last line's last
        // word.
        int wordStartIndex = word.index - 1;
        for (int i = word.pageIndex; i >= 0; i--) {
            page = chapter.getPages().get(i);
            if (page.isEmptyPage()) {
                continue;
            }
            if (i != word.pageIndex) {
                lineStartIndex = page.getLines().size() - 1;
            }
            for (int j = lineStartIndex; j >= 0; j--) {
                line = page.getLines().get(j);
                if (line.isBlank()) {
                    continue;
                }
                if (!(i == word.pageIndex && j == word.lineIndex)) {
                    wordStartIndex = line.mTextWords.size() - 1;
                }
                for (int k = wordStartIndex; k >= 0; k--) {
                    tWord = line.mTextWords.get(k);
                    if (tWord.isSentenceEndWord()) {
                        isEnded = true;
                    } else {
                        words.add(0, tWord);
                    }
                    if (isEnded) {
                        break;
                    }
                }
                if (isEnded) {
                    break;
                }
            }
            if (isEnded) {
                break;
            }
        }

        // Second pass restarts at the given word itself and appends forward through the first end
        // mark. Example: on the line A B 。 C D E 。 with word D, the first pass yields C and the
        // second yields D E 。, giving C D E 。. With the final 。 as the word, the first pass
        // collects C D E and the result is the same sentence.
        isEnded = false;
        lineStartIndex = word.lineIndex;
        wordStartIndex = word.index;
        for (int i = word.pageIndex; i < chapter.getPages().size(); i++) {
            page = chapter.getPages().get(i);
            if (i != word.pageIndex) {
                lineStartIndex = 0;
            }
            for (int j = lineStartIndex; j < page.getLines().size(); j++) {
                line = page.getLines().get(j);
                if (line.isBlank()) {
                    continue;
                }
                if (!(i == word.pageIndex && j == word.lineIndex)) {
                    wordStartIndex = 0;
                }
                for (int k = wordStartIndex; k < line.mTextWords.size(); k++) {
                    tWord = line.mTextWords.get(k);
                    words.add(tWord);
                    if (tWord.isSentenceEndWord()) {
                        isEnded = true;
                    }
                    if (isEnded) {
                        break;
                    }
                }
                if (isEnded) {
                    break;
                }
            }
            if (isEnded) {
                break;
            }
        }

        if (!words.isEmpty()) {
            sentence = new Sentence();
            sentence.setWords(words);
        }

        if (null != sentence) {
            Logging.d(TAG, sentence.getContent());
        }
        return sentence;
    }

    /** 获取一个字 */
    public static ReadTextWord getWordByOffset(Chapter curChapter, int offset) {
        ReadTextWord word = null;
        // The offset is mapped by summing each word's charCount in reading order; null or empty
        // pages and blank lines are skipped, so they add nothing to the count.
        int cTextCount = 0;
        boolean isFound = false;
        for (ReadTextPage page : curChapter.getPages()) {
            if (null == page || page.isEmptyPage()) {
                // 空页，跳过
                continue;
            }
            for (ReadTextLine line : page.getLines()) {
                if (line.isBlank()) {
                    // 空行，跳过
                    continue;
                }
                for (ReadTextWord tWord : line.mTextWords) {
                    // Both ends of the range are inclusive, so an offset on a boundary matches the
                    // earlier word. With one-character words, offsets 0 and 1 both give the first
                    // word and offset 2 gives the second. A negative offset, or one beyond the
                    // total count, matches nothing and yields null.
                    if (offset >= cTextCount
                            && offset <= cTextCount + tWord.charCount) {
                        isFound = true;
                        word = tWord;
                    }
                    if (isFound) {
                        break;
                    }
                    cTextCount += tWord.charCount;
                }
                if (isFound) {
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        return word;
    }

    /**
     * Returns null for empty input. Otherwise it returns a list, possibly empty, of type-1
     * elements holding the text of p elements that are direct children of the first body element.
     */
    private static List<ChapterElement> splitHtmlByPTag(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        List<ChapterElement> chapterElement = new ArrayList<ChapterElement>();
        String text = src;
        Document doc = null;
        InputStream byteArrayInputStream = null;

        // 将大写的标签转为小写
        text = StringUtils.replaceStr(text, "<HTML", "<html");
        text = StringUtils.replaceStr(text, "HTML>", "html>");
        text = StringUtils.replaceStr(text, "<BODY", "<body");
        text = StringUtils.replaceStr(text, "BODY>", "body>");
        text = StringUtils.replaceStr(text, "<HEAD", "<head");
        text = StringUtils.replaceStr(text, "HEAD>", "head>");
        text = StringUtils.replaceStr(text, "<TITLE", "<title");
        text = StringUtils.replaceStr(text, "TITLE>", "title>");
        text = StringUtils.replaceStr(text, "<META", "<meta");
        // Only the listed tag names are folded, and META only in its opening form; other uppercase
        // tags such as P keep their case and will not pass the lowercase p test below. Text before
        // the first <html is dropped so that html is the root; when <html is absent or already
        // first, the text is kept as is.
        int index = text.indexOf("<html");
        if (index > 0) {
            text = text.substring(index);
        }

        // 解析前先去掉<meta>标签
        int iStart = text.indexOf("<meta");
        int iSecond = -1;
        // Each <meta ...> is cut up to its first '>'. A <meta with no closing '>' (cut-off text)
        // ends the cutting, and the parse below then fails on it.
        while (iStart != -1) {
            iSecond = text.indexOf('>', iStart);
            if (iSecond != -1) {
                String strFirst = text.substring(0, iStart);
                String strSecond = text.substring(iSecond + 1);
                text = strFirst + strSecond;
            } else {
                break;
            }
            iStart = text.indexOf("<meta");
        }

        // If the factory rejects either feature, the error is printed and parsing goes ahead with
        // the factory's defaults.
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // 不解析外部实体
        try {
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        try {
            // The text is encoded with the platform default charset before it is handed to the
            // parser.
            byteArrayInputStream = new ByteArrayInputStream(text.getBytes());

            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            doc = dombuilder.parse(byteArrayInputStream);
            Element root = doc.getDocumentElement();

            // 只分析body
            NodeList bodyNode = root.getElementsByTagName("body");
            if (bodyNode == null) {
                return null;
            }

            // Only the first body element and its direct children are examined; p elements nested
            // inside other elements are not reached.
            Node bNode = bodyNode.item(0);
            NodeList nNode = bNode.getChildNodes();
            if (nNode == null) {
                return null;
            }

            // 处理节点
            for (int i = 0; i < nNode.getLength(); i++) {
                Node node = nNode.item(i);

                // 元素节点
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) node;

                    // 只要<P>节点
                    if (e.getNodeName().compareTo("p") == 0) {
                        // Only the first child's value is used, so text after a nested element in
                        // the same paragraph is dropped. A paragraph that starts with an element
                        // has a null node value under DOM rules and is skipped.
                        Node textNode = e.getFirstChild();
                        String nodeValue = null;

                        if (textNode != null) {
                            nodeValue = textNode.getNodeValue();
                        }

                        if ((nodeValue != null) && (nodeValue.length() > 0)) {
                            ChapterElement element = new ChapterElement();
                            chapterElement.add(element);
                            element.src = nodeValue;
                            element.len = nodeValue.length();
                            // len is the length of the paragraph text before splitPages removes
                            // line breaks from it.
                            element.type = 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or walking the tree returns the elements collected so far,
            // which may be an empty list.
            e.printStackTrace();
            return chapterElement;
        } finally {
            if (null != byteArrayInputStream) {
                try {
                    byteArrayInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return chapterElement;
    }

    /**
     * Replaces the chapter's pages with the layout of its content. When there is nothing to lay
     * out, the chapter gets a single ReadTextPage numbered 0 with null content, so an empty or
     * unparsable chapter still has one page.
     */
    public static void splitPages(Chapter chapter) {
        List<ChapterElement> elements = splitHtmlByPTag(chapter
                .getChapterContent());
        if (null == elements || elements.isEmpty()) {
            // 空内容
            Vector<ReadTextPage> pages = new Vector<ReadTextPage>(1);
            pages.add(new ReadTextPage(0, chapter.getChapterIndex(), null));
            chapter.setPages(pages);
            return;
        }
        long tStart = System.currentTimeMillis();
        PageSplitor splitor = new PageSplitor(chapter.getChapterIndex());
        int iPos = 0;
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            ChapterElement element = elements.get(i);
            String srcData = element.src;
            // Carriage returns and newlines inside a paragraph are removed before layout.
            srcData = srcData.replaceAll("\n", "");
            srcData = srcData.replaceAll("\r", "");
            // startLayout returns the position handed to the next call, so paragraphs must be fed
            // in document order; the last argument is true only for the final paragraph.
            iPos = splitor.startLayout(srcData, iPos, (i == size - 1));
        }
        long tEnd = System.currentTimeMillis();
        Logging.d(TAG, "page split cost : " + (tEnd - tStart) + "ms");
        // A splitter that produced no page list falls back to the same single empty page used for
        // an empty chapter.
        if (null == splitor.pages) {
            // 空内容
            Vector<ReadTextPage> pages = new Vector<ReadTextPage>(1);
            pages.add(new ReadTextPage(0, chapter.getChapterIndex(), null));
            chapter.setPages(pages);
        } else {
            // 正常的多页内容
            chapter.setPages(splitor.pages);
        }
        Logging.d(TAG, "total text count : " + chapter.totalTextCount());
        Logging.d(TAG,
                "total text length : " + chapter.getChapterContent().length());
    }

}
