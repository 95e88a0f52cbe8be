package com.ixderen.read.noveltells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.page.PageView;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class ReaderTest extends AppTestBase {

    private Main2Activity main;

    /** Store tap on a book → details page → "read" → the reader, as the app joins them. */
    private ReaderNewActivity openReader(String bookId) {
        main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        StroreBookcLable.Book book = new StroreBookcLable.Book();
        book.setBook_id(bookId);
        book.setName(server().books.get(bookId).name);
        ArrayList<StroreBookcLable.Book> books = new ArrayList<>();
        books.add(book);
        SystemSettingUtis.getInstance().jumpToBookinfoOrRead(main, 0, books);
        BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, next(BookInfoActivity.class)).create().start().resume().get();
        info.findViewById(R.id.textview_readding).performClick();
        return Robolectric.buildActivity(ReaderNewActivity.class, next(ReaderNewActivity.class)).setup().visible().get();
    }

    private static Intent next(Class<?> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Intent i = app.getNextStartedActivity(); i != null && found[0] == null; i = app.getNextStartedActivity()) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts the page draws. */
    private static List<String> pageTexts(ReaderNewActivity reader) {
        PageView page = reader.findViewById(R.id.read_PageView);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, page.getWidth()), Math.max(1, page.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void readAndTurnPages() {
        ReaderNewActivity reader = openReader("1001");
        PageView page = reader.findViewById(R.id.read_PageView);
        System.out.println("SIZE " + page.getWidth() + "x" + page.getHeight());
        waitFor("chapter text", () -> String.join(" ", pageTexts(reader)).contains("chapter 1"));
        System.out.println("TEXTS " + pageTexts(reader));
    }
}
