/*
 * Robolectric tests that lay out chapters built from two fixed paragraphs in a 320 by 240 view and
 * check the result through ReadUtil and the page, line and word objects. setUp configures
 * ReadTextDefine before each test, and chapter wraps paragraphs in a minimal XHTML body with
 * chapter index 3 and splits it at once. The checks cover text kept in order with running offsets,
 * page height and word positions, line width and punctuation, tolerant parsing including a cut-off
 * document, the empty chapter, and sentence lookup across lines, paragraphs and page breaks.
 */
package com.iflytek.business.content.readtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.ggread.config.ReadingConfigs;
import com.iflytek.ggread.mvp.bean.Chapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ReadUtil: chapter XHTML split into pages, and the words and sentences found in them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadUtilTest {
    /**
     * Sentences end in 。, ！ or ？ and both strings also contain ，, so they exercise sentence
     * splitting and the line-start rule; P1 followed by P2 already fills more than one page, which
     * the page-break test relies on.
     */
    private static final String P1 = "海岛最北端的灯塔已经亮了四十年，老周守了其中的三十年。这天夜里起了大雾，他提着煤油灯爬上螺旋梯。";
    private static final String P2 = "灯室里的玻璃蒙着水汽，他用袖子擦出一块亮处！远处有一点微弱的光在晃？";

    @Before
    public void setUp() {
        // Passed to ReadTextDefine.init before each test, so every chapter is split against the
        // same view size and margins the assertions read back.
        ReadingConfigs cfg = new ReadingConfigs();
        cfg.nViewWidth = 320;
        cfg.nViewHeight = 240;
        cfg.nLeftMargin = 16;
        cfg.nRightMargin = 16;
        cfg.nTopMargin = 8;
        cfg.nBottomMargin = 8;
        cfg.nLineMargin = 10;
        ReadTextDefine.init(cfg);
    }

    static Chapter chapter(String... paragraphs) {
        StringBuilder sb = new StringBuilder("<html><head><title>第一章</title></head><body>");
        for (String p : paragraphs) {
            sb.append("<p>").append(p).append("</p>");
        }
        Chapter chapter = new Chapter();
        chapter.setChapterIndex(3);
        chapter.setChapterContent(sb.append("</body></html>").toString());
        // Splits here, so callers always get a chapter whose pages are already built.
        ReadUtil.splitPages(chapter);
        return chapter;
    }

    static String text(Chapter chapter) {
        StringBuilder sb = new StringBuilder();
        for (ReadTextPage page : chapter.getPages()) {
            for (ReadTextLine line : page.getLines()) {
                sb.append(line.text);
            }
        }
        return sb.toString();
    }

    @Test
    public void everyCharacterIsLaidOutOnceInOrderWithRunningOffsets() {
        Chapter chapter = chapter(P1, P2, P1);
        assertTrue(chapter.getPages().size() > 1);
        assertEquals(P1 + P2 + P1, text(chapter));
        assertEquals((P1 + P2 + P1).length(), chapter.totalTextCount());
        // Offsets start at 1 and advance by each word's charCount, so any gap or overlap between
        // consecutive words fails.
        int offset = 1;
        for (ReadTextLine line : chapter.getAllLines()) {
            for (ReadTextWord word : line.mTextWords) {
                assertEquals(offset, word.offset);
                offset += word.charCount;
            }
        }
    }

    @Test
    public void pagesFitTheTextHeightAndWordsKnowTheirPlace() {
        Chapter chapter = chapter(P1, P2, P1, P2);
        for (int p = 0; p < chapter.getPages().size(); p++) {
            ReadTextPage page = chapter.getPages().get(p);
            assertEquals(p, page.getIndex());
            assertEquals(3, page.getChapterIndex());
            assertFalse("page " + p + " starts blank", page.getLines().get(0).isBlank());
            int height = 0;
            for (int l = 0; l < page.getLines().size(); l++) {
                ReadTextLine line = page.getLines().get(l);
                // A blank line counts only the line margin; a text line counts font height plus
                // margin.
                height += line.isBlank() ? ReadTextDefine.VIEW_LINE_MARGIN
                        : ReadTextDefine.VIEW_FONT_HEIGHT + ReadTextDefine.VIEW_LINE_MARGIN;
                for (int w = 0; w < line.mTextWords.size(); w++) {
                    ReadTextWord word = line.mTextWords.get(w);
                    assertEquals(p, word.pageIndex);
                    assertEquals(l, word.lineIndex);
                    assertEquals(w, word.index);
                    assertTrue(page.containsWord(word));
                }
            }
            // The last line's trailing margin is subtracted before comparing with the text height.
            assertTrue("page " + p + " is " + height + " high", height - ReadTextDefine.VIEW_LINE_MARGIN <= ReadTextDefine.VIEW_TEXT_HEIGHT);
        }
    }

    @Test
    public void linesFitTheWidthAndNoneStartsWithClosingPunctuation() {
        Chapter chapter = chapter(P1, P2, P1);
        for (ReadTextLine line : chapter.getAllLines()) {
            if (line.isBlank()) {
                continue;
            }
            // No line may open with ，。！？; a line may instead end with one of them hanging past the
            // width, which the check below lets through.
            assertFalse(line.text, "，。！？".indexOf(line.text.charAt(0)) >= 0);
            ReadTextWord last = line.mTextWords.get(line.mTextWords.size() - 1);
            boolean hanging = "，。！？".indexOf(last.text.charAt(0)) >= 0;
            // Allows the last word to end up to half a pixel past the text width.
            assertTrue(line.text, hanging || last.x + ReadTextDefine.initLayoutParam().mPaint.measureText(last.text)
                    <= ReadTextDefine.VIEW_TEXT_WIDTH + 0.5f);
        }
    }

    @Test
    public void uppercaseTagsMetaAndEntitiesAreRead() throws Exception {
        Chapter chapter = new Chapter();
        chapter.setChapterIndex(1);
        chapter.setChapterContent("<?xml version=\"1.0\" encoding=\"utf-8\"?><HTML><HEAD><META charset=\"utf-8\"><TITLE>章</TITLE></HEAD>"
                + "<BODY><p>甲&amp;乙。</p><p>  </p><p>丙。</p></BODY></HTML>");
        ReadUtil.splitPages(chapter);
        // The entity decodes to &, the whitespace-only paragraph adds nothing, and the title never
        // reaches the page text.
        assertEquals("甲&乙。丙。", text(chapter));

        // text cut off inside a <meta> tag: one empty page, where the layout never ended
        final Chapter cut = new Chapter();
        cut.setChapterContent("<html><head><meta charset=\"utf-8\"");
        // Runs on a daemon thread with a five-second join, so a layout that never returns fails
        // the assertion instead of blocking the run.
        Thread layout = new Thread(() -> ReadUtil.splitPages(cut));
        layout.setDaemon(true);
        layout.start();
        layout.join(5000);
        assertFalse("the layout still runs", layout.isAlive());
        assertEquals(1, cut.getPages().size());
        assertTrue(cut.getPages().get(0).isEmptyPage());
    }

    @Test
    public void aChapterWithoutParagraphsHasOneEmptyPage() {
        Chapter chapter = chapter();
        assertEquals(1, chapter.getPages().size());
        assertTrue(chapter.getPages().get(0).isEmptyPage());
        assertTrue(chapter.isBlank());
    }

    @Test
    public void sentencesRunFromEndMarkToEndMarkAcrossLines() {
        Chapter chapter = chapter(P1, P2);
        // a word in the middle of the second sentence of P1
        ReadTextWord word = ReadUtil.getWordByOffset(chapter, P1.indexOf("煤油灯") + 1);
        assertEquals("煤", word.text);
        Sentence sentence = ReadUtil.getSentenceByWord(chapter, word);
        assertEquals("这天夜里起了大雾，他提着煤油灯爬上螺旋梯。", sentence.getContent());
        // The next sentence begins in P2, so lookup continues past the paragraph end, and it stops
        // at ！ although the paragraph goes on.
        Sentence next = ReadUtil.getNextSentence(chapter, sentence);
        assertEquals("灯室里的玻璃蒙着水汽，他用袖子擦出一块亮处！", next.getContent());
        ReadTextWord head = (ReadTextWord) next.getWords().get(0);
        // Looking up by a sentence's first word returns a sentence starting with that same word
        // object.
        assertSame(head, ReadUtil.getSentenceByHeadWord(chapter, head).getWords().get(0));
        assertNotNull(ReadUtil.getSentenceByOffset(chapter, 1));
        // Offset 1 is the first character, so this is P1's opening sentence up to and including
        // its first 。.
        assertEquals(P1.substring(0, P1.indexOf('。') + 1), ReadUtil.getSentenceByOffset(chapter, 1).getContent());
    }

    @Test
    public void aSentenceIsWholeAcrossAPageBreakAndTheLastHasNoNext() {
        Chapter chapter = chapter(P1, P2);
        ReadTextPage second = chapter.getPages().get(1);
        ReadTextWord top = second.getLines().get(0).mTextWords.get(0);
        Sentence sentence = ReadUtil.getSentenceByWord(chapter, top);
        String all = P1 + P2;
        // at is the top word's index in the joined text; start is just after the last end mark
        // before it, or 0 when none precedes it, since lastIndexOf then gives -1.
        int at = top.offset - 1;
        int start = Math.max(Math.max(all.lastIndexOf('。', at - 1), all.lastIndexOf('！', at - 1)), all.lastIndexOf('？', at - 1)) + 1;
        assertTrue("the page starts inside a sentence", start < at);
        assertTrue(sentence.getContent(), all.startsWith(sentence.getContent(), start));
        // Longer than at minus start means the sentence reaches past the page's first word, so it
        // was not cut at the break.
        assertTrue(sentence.getContent(), sentence.getContent().length() > at - start);
        Sentence last = ReadUtil.getSentenceByOffset(chapter, all.length());
        assertEquals("远处有一点微弱的光在晃？", last.getContent());
        // The chapter's last sentence has no following one, reported as null.
        assertEquals(null, ReadUtil.getNextSentence(chapter, last));
    }
}
