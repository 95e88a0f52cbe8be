package com.ixderen.read.noveltells.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.AppTestBase;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.State;

public class CommentJobsTest extends AppTestBase {

    @Test
    public void explore() {
        launchApp();
        State.User other = server().newUser("other");
        for (int i = 0; i < 12; i++) {
            State.Comment c = new State.Comment();
            c.id = server().nextId(); c.bookId = "1001"; c.chapterId = ""; c.pid = "0"; c.ppid = "0";
            c.uid = other.uid; c.content = "comment " + i; c.time = 1700000000L + i;
            server().comments.put(c.id, c);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("book_id", "1001");
        intent.putExtra("pid", "0");
        CommentListActivity act = Robolectric.buildActivity(CommentListActivity.class, intent).setup().visible().get();
        RecyclerView rv = act.findViewById(R.id.recyclerview_comment);
        waitFor("list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        System.out.println("TEXTS " + visibleTexts(act) + " count " + rv.getAdapter().getItemCount());
    }
}
