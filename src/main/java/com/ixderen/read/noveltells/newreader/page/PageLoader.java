/*
 * Keeps one chapter on screen as a list of laid-out pages and a current page index, driven by a
 * LOADING, FINISH or ERROR status. openChapter is the single entry for showing a chapter: a
 * readable chapter is laid out at once, while any other chapter is fetched through ChapterManager
 * and laid out when the callback arrives, unless a newer open or closeBook has happened in the
 * meantime. Positions everywhere are character offsets into the chapter text, so text-size,
 * typeface and view-size changes relayout and return to the page holding the same offset. PageView
 * drives turning through next and prev, asks for the page with getCurPage, draws it with drawPage
 * and maps long presses through findParagraph, paragraphText and paragraphTop.
 */
package com.ixderen.read.noveltells.newreader.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.newreader.bean.BookChapterCatalog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lays the current chapter out in pages for the PageView and draws them. The chapter comes from
 * ChapterManager: its text is cut into lines for the view's width and into pages for its height,
 * with the text size, typeface and line spacing of ReadSettingManager. A locked chapter shows only
 * the server's preview with a lock notice, and asks for the purchase through the TouchListener.
 * The reading position (chapter and the offset of the page in its text) goes to the book on
 * saveRecord.
 */
public class PageLoader {

    /**
     * getCurPage returns a page only in FINISH; in ERROR a forward turn retries the load.
     */
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FINISH = 2;
    private static final int STATUS_ERROR = 3;

    /**
     * The kind picks the paint in drawPage; findParagraph matches only LINE_TEXT lines.
     */
    private static final int LINE_TITLE = 0;
    private static final int LINE_TEXT = 1;
    private static final int LINE_TIP = 2;

    /** The chapter shown. */
    public ChapterItem bookChapter;
    /** True while a purchase for the shown chapter was asked for and not answered yet. */
    public boolean isShowPurchase;
    /** The id of the chapter shown. */
    public String mCurChapter_id;

    private final Context context;
    private final PageView pageView;
    private final BaseBook book;
    private final ReadSettingManager settings = ReadSettingManager.getInstance();

    /**
     * Body text, title (1.3 × body size, fake bold) and tips (12 sp: header, footer, status
     * messages, lock notice and bar labels); bgPaint and markPaint fill the background, highlights
     * and bar buttons.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel sizes, recomputed by applyTextSize; line and paragraph gaps follow the text size.
     */
    private int textSize;
    private int titleSize;
    private int lineSpace;
    private int paraSpace;
    /**
     * Converted from dp once in the constructor.
     */
    private final int marginWidth;
    private final int headerHeight;
    private final int footerHeight;
    private final int barHeight;

    /**
     * 0 until setDisplaySize; layoutPages lays out nothing while either is 0.
     */
    private int viewWidth;
    private int viewHeight;

    private PageStyle pageStyle;
    private boolean isNightMode;
    /**
     * Shown in the footer as "battery%  time"; callers update them through updateBattery and
     * updateTime.
     */
    private int battery = 100;
    private String time = "";

    private int status = STATUS_LOADING;
    private boolean isLocked;
    private final List<TxtPage> pages = new ArrayList<>();
    /**
     * Reset to 0 by every layout, then moved to the page holding the requested offset.
     */
    private int curPageIndex;
    /** Text offset the next layout opens at; -1 opens the last page. */
    private int openPosition;
    /**
     * Each openChapter increments it, and a fetch callback carrying an older value is dropped.
     * Example: A opens (token 1), then B opens (token 2) before A's text arrives, so A's callback
     * sees 1 ≠ 2 and returns.
     */
    private int loadToken;
    /**
     * Set only by closeBook; pending callbacks check it before touching the layout.
     */
    private boolean isClosed;

    /** One page: its lines, where they start in the chapter text, the chapter's like bar. */
    static class TxtPage {
        String title;
        String number;
        /**
         * Offset in the chapter text of the page's first body line; a page holding only the lock
         * notice or the like bar uses the text length.
         */
        int position;
        /**
         * The lines, kinds, starts, ends, paragraphs and tops lists run in parallel: index i of
         * each describes the same line, and addLine appends to all six together.
         */
        final List<String> lines = new ArrayList<>();
        final List<Integer> kinds = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();
        final List<Integer> ends = new ArrayList<>();
        /**
         * Paragraph numbers count only paragraphs that produced lines, from 0; title and tip lines
         * carry -1.
         */
        final List<Integer> paragraphs = new ArrayList<>();
        /**
         * Tops are view coordinates, with headerHeight already added.
         */
        final List<Float> tops = new ArrayList<>();
        boolean hasBar;
        /**
         * A view coordinate; the two rects are filled by drawPage, so touch code can test them
         * only after the page has been drawn.
         */
        float barTop;
        final RectF likeRect = new RectF();
        final RectF commentRect = new RectF();
    }

    /**
     * pageView must be set first, because the context comes from it and updateTime invalidates it.
     * Layout waits for setDisplaySize.
     */
    public PageLoader(PageView pageView, BaseBook book) {
        this.pageView = pageView;
        this.context = pageView.getContext();
        this.book = book;
        marginWidth = dp(16);
        headerHeight = dp(36);
        footerHeight = dp(32);
        barHeight = dp(40);
        tipPaint.setTextSize(sp(12));
        textPaint.setTypeface(typeface(settings.getTypeface()));
        pageStyle = settings.getPageStyle();
        isNightMode = settings.isNightMode();
        // The stored size is in sp and is converted to pixels here, whereas setTextSize takes
        // pixels.
        applyTextSize(sp(settings.getTextSize()));
        updateTime();
        // Registers with ChapterManager; closeBook removes the registration.
        ChapterManager.getInstance().setPageLoader(this);
    }

    // region settings called by the reader

    public void setTextSize(int textSizePx) {
        // relayout returns to the page holding the current offset, so the reader keeps their
        // place.
        applyTextSize(textSizePx);
        relayout();
    }

    public void setTextTypeface(int type) {
        textPaint.setTypeface(typeface(type));
        relayout();
    }

    public void setPageStyle(PageStyle pageStyle, boolean isRefresh) {
        this.pageStyle = pageStyle;
        // With isRefresh false the new style only shows on the next redraw.
        if (isRefresh) {
            pageView.invalidate();
        }
    }

    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        // Read again from the settings, because leaving night mode there may have restored the
        // last day style.
        pageStyle = settings.getPageStyle();
        pageView.invalidate();
    }

    public void setPageMode(PageMode pageMode, PageMode oldPageMode) {
        pageView.setPageMode(pageMode);
    }

    public void updateTime() {
        // Footer clock as hours and minutes, in the default locale.
        time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        pageView.invalidate();
    }

    public void updateBattery(int level) {
        battery = level;
        pageView.invalidate();
    }

    /**
     * Draws the page again, e.g. after the chapter's like changed.
     */
    public void referencePage() {
        // Picks up changes held in ChapterManager, such as like status and count. The old object
        // is kept if none is found, and the page is only redrawn, not laid out again.
        if (bookChapter != null) {
            ChapterItem chapter = ChapterManager.getInstance().getChapter(mCurChapter_id);
            if (chapter != null) {
                bookChapter = chapter;
            }
        }
        pageView.invalidate();
    }

    // endregion

    // region chapters

    /**
     * Loads the chapter list and opens the book where it was left (or at its first chapter).
     */
    public void refreshChapterList() {
        // Decided before loading, because opening the chapter may change the book's current
        // chapter.
        boolean isFirstRead = TextUtils.isEmpty(book.getCurrent_chapter_id());
        status = STATUS_LOADING;
        pageView.invalidate();
        ChapterManager.getInstance().loadChapterList(true, book.getBook_id(), (BookChapterCatalog catalog) -> {
            // A closed reader ignores the list when it arrives.
            if (isClosed) {
                return;
            }
            ChapterItem chapter = ChapterManager.getInstance().getChapter(book.getCurrent_chapter_id());
            int position = book.getCurrent_chapter_position();
            // The saved chapter is used only when ChapterManager holds it and it belongs to this
            // book; otherwise the catalog's first chapter opens at offset 0.
            if (chapter == null || !book.getBook_id().equals(chapter.getBook_id())) {
                chapter = catalog.chapter_list != null && !catalog.chapter_list.isEmpty() ? catalog.chapter_list.get(0) : null;
                position = 0;
            }
            // An empty catalog gives ERROR; since bookChapter is still null, the next forward turn
            // calls refreshChapterList again through retry.
            if (chapter == null) {
                status = STATUS_ERROR;
                pageView.invalidate();
                return;
            }
            openChapter(chapter, position);
            // The prompt tips show only when the book had no saved chapter.
            if (isFirstRead && pageView.getPopClickListener() != null) {
                pageView.getPopClickListener().showPromptTips();
            }
        });
    }

    /**
     * After a bulk buy: the shown chapter is fetched again when it was locked, and the next one is
     * fetched ahead.
     */
    public void preLoadNextChapter() {
        if (bookChapter == null) {
            return;
        }
        // A locked chapter is not readable, so opening it again at offset 0 starts a new fetch.
        if (isLocked) {
            openChapter(bookChapter, 0);
        }
        ChapterItem next = ChapterManager.getInstance().getChapter(bookChapter.getNext_chapter_id());
        // Fetched only when not readable yet; the callback is empty, because next() later opens
        // the chapter from what ChapterManager holds.
        if (next != null && !ChapterManager.isReadable(next)) {
            ChapterManager.getInstance().notfindChapter(false, false, 0, next, success -> {
            });
        }
    }

    /**
     * Keeps the reading position in the book.
     */
    public void saveRecord() {
        if (bookChapter == null) {
            return;
        }
        book.setCurrent_chapter_id(mCurChapter_id);
        book.setCurrent_chapter_displayOrder(bookChapter.getDisplay_order());
        // currentPosition can be -1 (openPosition for "last page") when no page is laid out, so it
        // is clamped to 0.
        book.setCurrent_chapter_position(Math.max(currentPosition(), 0));
        book.save();
    }

    /**
     * ChapterManager unlocked a chapter: the shown one opens with its whole text.
     */
    public void onChapterUnlocked(String chapterId) {
        // chapterId must not be null; an unlocked chapter that is not the one shown is ignored
        // here.
        if (chapterId.equals(mCurChapter_id) && isLocked) {
            openChapter(ChapterManager.getInstance().getChapter(chapterId), 0);
        }
    }

    /**
     * Turns to another chapter of this book (opening the book at a chapter while it is shown).
     */
    public void skipToChapter(String chapterId) {
        // Reopening the shown chapter would lose the current page, so it is skipped.
        if (TextUtils.isEmpty(chapterId) || chapterId.equals(mCurChapter_id)) {
            return;
        }
        ChapterItem chapter = ChapterManager.getInstance().getChapter(chapterId);
        // The book's record moves to the chapter at offset 0 even when ChapterManager does not
        // hold it; in that case nothing opens.
        book.setCurrent_chapter_id(chapterId);
        book.setCurrent_chapter_position(0);
        if (chapter != null) {
            openChapter(chapter, 0);
        }
    }

    public boolean isBook(String bookId) {
        return !isClosed && book.getBook_id().equals(bookId);
    }

    /**
     * The reader went away: nothing it asked for is shown any more.
     */
    void closeBook() {
        // Set before unregistering so any callback already under way is dropped.
        isClosed = true;
        ChapterManager.getInstance().removePageLoader(this);
    }

    /**
     * Shows a chapter at a text offset (-1: its last page). A chapter without its text is fetched
     * first; one the server keeps locked shows its preview and asks for the purchase.
     */
    private void openChapter(ChapterItem chapter, int position) {
        // A new token first, so any fetch still pending for an earlier open is ignored.
        int token = ++loadToken;
        bookChapter = chapter;
        mCurChapter_id = chapter.getChapter_id();
        // ChapterManager's current chapter is shared state and follows every open, including
        // before the text arrives.
        ChapterManager.getInstance().mCurrentChapter = chapter;
        openPosition = position;
        if (pageView.getPopClickListener() != null) {
            pageView.getPopClickListener().onChapterChange(chapter);
        }
        // A readable chapter is laid out at once; showChapter then decides isLocked.
        if (ChapterManager.isReadable(chapter)) {
            showChapter();
            return;
        }
        status = STATUS_LOADING;
        // Clearing the pages makes getCurPage return null, so drawPage shows the loading text.
        isLocked = false;
        pages.clear();
        pageView.invalidate();
        ChapterManager.getInstance().notfindChapter(false, false, 0, chapter, success -> {
            if (isClosed || token != loadToken) {
                return;
            }
            // Re-read because the fetch stores the chapter in ChapterManager; the old object stays
            // if none is found.
            ChapterItem loaded = ChapterManager.getInstance().getChapter(chapter.getChapter_id());
            if (loaded != null) {
                bookChapter = loaded;
                ChapterManager.getInstance().mCurrentChapter = loaded;
            }
            // A failed fetch still shows a preview chapter, which then carries the lock notice and
            // asks for the purchase.
            if (success || "1".equals(bookChapter.getIs_preview())) {
                showChapter();
            } else {
                status = STATUS_ERROR;
                pageView.invalidate();
            }
        });
    }

    private void showChapter() {
        // Must be set before layoutPages, which adds either the lock notice or the like bar
        // depending on it.
        isLocked = !ChapterManager.isReadable(bookChapter);
        status = STATUS_FINISH;
        layoutPages(openPosition);
        pageView.invalidate();
        if (isLocked) {
            askPurchase();
        }
    }

    private void askPurchase() {
        // Stops a purchase request on every forward turn at the end of a locked chapter; this
        // class only sets the flag to true.
        if (!isShowPurchase && pageView.getTouchListener() != null) {
            isShowPurchase = true;
            pageView.getTouchListener().needPurchaseWithChapter(mCurChapter_id);
        }
    }

    // endregion

    // region page turning (PageView)

    /**
     * Turns to the next page, or opens the next chapter; true when the page changed. A locked
     * chapter asks for the purchase, the end of the book tells the TouchListener.
     */
    boolean next() {
        // In ERROR, a forward turn retries the load instead of turning.
        if (status == STATUS_ERROR) {
            retry();
            return false;
        }
        if (status != STATUS_FINISH) {
            return false;
        }
        // Example: with 3 pages, indexes 0 and 1 move forward and index 2 is the last page.
        if (curPageIndex < pages.size() - 1) {
            curPageIndex++;
            return true;
        }
        // The last page of a locked chapter asks for the purchase instead of opening the next
        // chapter.
        if (isLocked) {
            askPurchase();
            return false;
        }
        ChapterItem next = ChapterManager.getInstance().getChapter(bookChapter.getNext_chapter_id());
        if (next == null) {
            if (pageView.getTouchListener() != null) {
                pageView.getTouchListener().finalPage();
            }
            return false;
        }
        // Returns true even when the next chapter is still loading; the loading text is then
        // drawn.
        openChapter(next, 0);
        return true;
    }

    boolean prev() {
        if (status != STATUS_FINISH) {
            return false;
        }
        if (curPageIndex > 0) {
            curPageIndex--;
            return true;
        }
        ChapterItem last = ChapterManager.getInstance().getChapter(bookChapter.getLast_chapter_id());
        if (last == null) {
            if (pageView.getTouchListener() != null) {
                pageView.getTouchListener().firstPage();
            }
            return false;
        }
        // -1 opens the previous chapter on its last page.
        openChapter(last, -1);
        return true;
    }

    private void retry() {
        if (bookChapter != null) {
            // Retries the same chapter at the same offset.
            openChapter(bookChapter, openPosition);
        } else {
            refreshChapterList();
        }
    }

    TxtPage getCurPage() {
        // null while loading, after an error, or when the view had no size at layout time.
        if (status != STATUS_FINISH || curPageIndex >= pages.size()) {
            return null;
        }
        return pages.get(curPageIndex);
    }

    // endregion

    // region layout

    void setDisplaySize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // relayout lays pages out again only in FINISH; otherwise this just stores the size.
        relayout();
    }

    private void relayout() {
        if (status == STATUS_FINISH) {
            layoutPages(currentPosition());
        }
        pageView.invalidate();
    }

    private int currentPosition() {
        TxtPage page = getCurPage();
        // With no current page, falls back to the offset the next layout will open.
        return page != null ? page.position : openPosition;
    }

    private void applyTextSize(int size) {
        textSize = size;
        // Example: 54 px text gives a 70 px title; with spacing 2.8, lineSpace = paraSpace =
        // (int)(54 × 2.8 × 0.2) = 30 px.
        titleSize = (int) (size * 1.3f);
        textPaint.setTextSize(textSize);
        titlePaint.setTextSize(titleSize);
        titlePaint.setFakeBoldText(true);
        float spacing = settings.getLineSpacingMode();
        lineSpace = (int) (textSize * spacing * 0.2f);
        paraSpace = (int) (textSize * spacing * 0.2f);
    }

    /**
     * Cuts the chapter into pages and opens the page holding the text offset (-1: the last page).
     * Paragraphs are the text's "\n"-separated parts; lines break between words, a word longer
     * than the line between letters.
     */
    private void layoutPages(int position) {
        pages.clear();
        curPageIndex = 0;
        // With no size yet the offset is kept, and the pages stay empty until setDisplaySize
        // relays them out.
        if (viewWidth <= 0 || viewHeight <= 0 || bookChapter == null) {
            openPosition = position;
            return;
        }
        // Text width excludes both side margins; page height excludes the header and footer, and y
        // is measured from the top of that area.
        int width = viewWidth - marginWidth * 2;
        float height = viewHeight - headerHeight - footerHeight;
        String title = bookChapter.getChapter_title() == null ? "" : bookChapter.getChapter_title();
        String content = bookChapter.getContent() == null ? "" : bookChapter.getContent();

        TxtPage page = newPage(title, 0);
        float y = 0;
        // The title always sits on the first page, followed by a paragraph gap plus a line gap.
        for (int[] line : wrap(title, 0, title.length(), titlePaint, width)) {
            y = addLine(page, title.substring(line[0], line[1]), LINE_TITLE, 0, 0, -1, y, titleSize);
        }
        y += paraSpace + lineSpace;

        int paragraph = 0;
        int start = 0;
        // <= handles the part after the last '\n'. Example: for "a\nb", the loop reads [0,1) then
        // [2,3), then start becomes 4 and the loop ends; empty content runs once with no lines.
        while (start <= content.length()) {
            int end = content.indexOf('\n', start);
            if (end < 0) {
                end = content.length();
            }
            List<int[]> lines = wrap(content, start, end, textPaint, width);
            for (int i = 0; i < lines.size(); i++) {
                int[] line = lines.get(i);
                // A page breaks before a line that would pass the bottom. The non-empty check
                // keeps at least one line per page, so a line taller than the page still moves the
                // layout forward.
                if (y + textSize > height && !page.lines.isEmpty()) {
                    pages.add(page);
                    page = newPage(title, line[0]);
                    y = 0;
                }
                y = addLine(page, content.substring(line[0], line[1]), LINE_TEXT, line[0], line[1], paragraph, y, textSize);
            }
            // Paragraphs with only whitespace produce no lines, no paragraph number and no gap.
            if (!lines.isEmpty()) {
                y += paraSpace;
                paragraph++;
            }
            start = end + 1;
        }

        // The notice takes the place of the like bar; its lines carry the text length as their
        // offsets.
        if (isLocked) {
            String[] notice = {"This chapter is locked.", "Unlock it to read on."};
            for (String text : notice) {
                if (y + tipPaint.getTextSize() > height && !page.lines.isEmpty()) {
                    pages.add(page);
                    page = newPage(title, content.length());
                    y = 0;
                }
                // Each notice line takes twice the tip text size plus a line gap.
                y = addLine(page, text, LINE_TIP, content.length(), content.length(), -1, y, (int) tipPaint.getTextSize() * 2);
            }
        } else {
            // The bar needs barHeight of room; if that does not fit, it goes on a page of its own.
            if (y + barHeight > height && !page.lines.isEmpty()) {
                pages.add(page);
                page = newPage(title, content.length());
                y = 0;
            }
            page.hasBar = true;
            // 8 dp below the last line, converted to view coordinates.
            page.barTop = headerHeight + y + dp(8);
        }
        pages.add(page);
        for (int i = 0; i < pages.size(); i++) {
            // Numbers read like "2/5" once the page count is known.
            pages.get(i).number = (i + 1) + "/" + pages.size();
        }

        // Page positions increase, so the loop ends on the last page starting at or before the
        // offset. Example: with positions 0, 820 and 1650, offset 1000 opens index 1.
        if (position < 0) {
            curPageIndex = pages.size() - 1;
        } else {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).position <= position) {
                    curPageIndex = i;
                }
            }
        }
    }

    private TxtPage newPage(String title, int position) {
        TxtPage page = new TxtPage();
        page.title = title;
        page.position = position;
        return page;
    }

    private float addLine(TxtPage page, String text, int kind, int start, int end, int paragraph, float y, int size) {
        page.lines.add(text);
        page.kinds.add(kind);
        page.starts.add(start);
        page.ends.add(end);
        page.paragraphs.add(paragraph);
        page.tops.add(headerHeight + y);
        // Returns the y for the next line, still measured from the top of the text area.
        return y + size + lineSpace;
    }

    /**
     * Line breaks of text[start, end) for the width, as [lineStart, lineEnd] pairs.
     */
    private static List<int[]> wrap(String text, int start, int end, Paint paint, int width) {
        List<int[]> lines = new ArrayList<>();
        int lineStart = start;
        while (lineStart < end) {
            // Leading whitespace is skipped, so no line starts with a space and text holding only
            // whitespace gives no lines.
            while (lineStart < end && Character.isWhitespace(text.charAt(lineStart))) {
                lineStart++;
            }
            if (lineStart >= end) {
                break;
            }
            int lineEnd = lineStart;
            int i = lineStart;
            while (i < end) {
                int wordEnd = i;
                while (wordEnd < end && !Character.isWhitespace(text.charAt(wordEnd))) {
                    wordEnd++;
                }
                // Measured from lineStart, so the spaces between words count toward the width.
                if (paint.measureText(text, lineStart, wordEnd) > width) {
                    break;
                }
                lineEnd = wordEnd;
                i = wordEnd;
                while (i < end && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
            }
            // When even the first word is too wide, the line breaks between letters. At least one
            // character is always taken, so the loop always advances.
            if (lineEnd == lineStart) {
                lineEnd = lineStart + 1;
                while (lineEnd < end && paint.measureText(text, lineStart, lineEnd + 1) <= width) {
                    lineEnd++;
                }
            }
            lines.add(new int[]{lineStart, lineEnd});
            // Trailing spaces are left for the skip at the top of the loop.
            lineStart = lineEnd;
        }
        return lines;
    }

    // endregion

    // region drawing (PageView)

    void drawPage(Canvas canvas, TxtPage page, int selectedParagraph) {
        // Night mode overrides the chosen page style for every color.
        PageStyle style = isNightMode ? PageStyle.NIGHT : pageStyle;
        int fontColor = ContextCompat.getColor(context, style.getFontColor());
        bgPaint.setColor(ContextCompat.getColor(context, style.getBgColor()));
        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);

        textPaint.setColor(fontColor);
        titlePaint.setColor(fontColor);
        tipPaint.setColor(fontColor);
        tipPaint.setAlpha(160);

        // The page's title is used when there is a page; the chapter's title covers the loading
        // and error screens.
        String title = bookChapter != null && bookChapter.getChapter_title() != null ? bookChapter.getChapter_title() : "";
        if (page != null) {
            title = page.title;
        }
        canvas.drawText(ellipsize(title, viewWidth - marginWidth * 2), marginWidth, headerHeight * 0.65f, tipPaint);
        String info = battery + "%  " + time;
        canvas.drawText(info, marginWidth, viewHeight - footerHeight * 0.4f, tipPaint);

        // Without a page, only the header, footer and a centered status message are drawn.
        if (page == null) {
            String text = status == STATUS_ERROR ? "Loading failed. Tap to try again." : "Loading…";
            float width = tipPaint.measureText(text);
            canvas.drawText(text, (viewWidth - width) / 2, viewHeight / 2f, tipPaint);
            return;
        }

        canvas.drawText(page.number, viewWidth - marginWidth - tipPaint.measureText(page.number), viewHeight - footerHeight * 0.4f, tipPaint);

        for (int i = 0; i < page.lines.size(); i++) {
            int kind = page.kinds.get(i);
            float top = page.tops.get(i);
            TextPaint paint = kind == LINE_TITLE ? titlePaint : kind == LINE_TIP ? tipPaint : textPaint;
            float size = paint.getTextSize();
            // The highlight reaches half a line gap above and below each line, matching the band
            // findParagraph tests.
            if (selectedParagraph >= 0 && page.paragraphs.get(i) == selectedParagraph) {
                markPaint.setColor(fontColor);
                markPaint.setAlpha(40);
                canvas.drawRect(marginWidth, top - lineSpace / 2f, viewWidth - marginWidth, top + size + lineSpace / 2f, markPaint);
            }
            float x = marginWidth;
            if (kind == LINE_TIP) {
                // Tip lines are centered; all other lines start at the left margin.
                x = (viewWidth - paint.measureText(page.lines.get(i))) / 2;
            }
            // drawText takes a baseline, placed at 85% of the text size below the line's top.
            canvas.drawText(page.lines.get(i), x, top + size * 0.85f, paint);
        }

        if (page.hasBar && bookChapter != null) {
            // The two buttons share the width left after three margins: left, between and right.
            float half = (viewWidth - marginWidth * 3) / 2f;
            page.likeRect.set(marginWidth, page.barTop, marginWidth + half, page.barTop + barHeight);
            page.commentRect.set(marginWidth * 2 + half, page.barTop, viewWidth - marginWidth, page.barTop + barHeight);
            markPaint.setColor(fontColor);
            // like_status 1 gets the stronger fill and the filled heart.
            markPaint.setAlpha(bookChapter.getLike_status() == 1 ? 60 : 25);
            canvas.drawRoundRect(page.likeRect, barHeight / 2f, barHeight / 2f, markPaint);
            markPaint.setAlpha(25);
            canvas.drawRoundRect(page.commentRect, barHeight / 2f, barHeight / 2f, markPaint);
            // Bar labels are drawn opaque, unlike the 160 alpha used for the other tips.
            tipPaint.setAlpha(255);
            drawCentered(canvas, (bookChapter.getLike_status() == 1 ? "\u2665 " : "\u2661 ") + bookChapter.getLike_num(), page.likeRect);
            drawCentered(canvas, "Comments", page.commentRect);
        }
    }

    private void drawCentered(Canvas canvas, String text, RectF rect) {
        canvas.drawText(text, rect.centerX() - tipPaint.measureText(text) / 2, rect.centerY() + tipPaint.getTextSize() * 0.35f, tipPaint);
    }

    private String ellipsize(String text, int width) {
        return TextUtils.ellipsize(text, tipPaint, width, TextUtils.TruncateAt.END).toString();
    }

    /**
     * The paragraph under y on the page (-1 for none) and its text, for a long press.
     */
    int findParagraph(TxtPage page, float y) {
        for (int i = 0; i < page.lines.size(); i++) {
            float top = page.tops.get(i);
            // Only body lines count, within the same band as the highlight; title and notice lines
            // give -1.
            if (y >= top - lineSpace / 2f && y < top + textSize + lineSpace / 2f && page.kinds.get(i) == LINE_TEXT) {
                return page.paragraphs.get(i);
            }
        }
        return -1;
    }

    String paragraphText(TxtPage page, int paragraph) {
        int start = -1;
        int end = -1;
        for (int i = 0; i < page.lines.size(); i++) {
            if (page.paragraphs.get(i) == paragraph) {
                if (start < 0) {
                    start = page.starts.get(i);
                }
                end = page.ends.get(i);
            }
        }
        // Covers only the lines on this page, so a paragraph split across pages yields just this
        // page's part.
        return start < 0 ? "" : bookChapter.getContent().substring(start, end);
    }

    float paragraphTop(TxtPage page, int paragraph) {
        for (int i = 0; i < page.lines.size(); i++) {
            if (page.paragraphs.get(i) == paragraph) {
                return page.tops.get(i);
            }
        }
        // 0 when the paragraph has no line on this page.
        return 0;
    }

    BaseBook getBook() {
        return book;
    }

    // endregion

    private Typeface typeface(int type) {
        // 2 gives SERIF, 3 gives MONOSPACE, and any other value gives DEFAULT.
        if (type == 2) {
            return Typeface.SERIF;
        } else if (type == 3) {
            return Typeface.MONOSPACE;
        }
        return Typeface.DEFAULT;
    }

    private int dp(int dp) {
        // Converts using the display's density and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private int sp(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
