/*
 * Robolectric tests that drive the account screens through real clicks and check the outcome in
 * the server's state, the saved preferences and the toasts. Each sign-in test first sets the
 * account that the Facebook, Google or TikTok entry point will return, and only then clicks the
 * button. The @After method clears all three, because those setters are static and one test's
 * account would otherwise carry into the next. header() reaches a screen from the Mine tab,
 * answerGoogle() completes a pending Google request, and toast() reads whichever form the latest
 * toast took.
 */
package com.ixderen.read.noveltells;

import static com.ixderen.read.noveltells.SessionTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.dorretra.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.ixderen.read.noveltells.activity.AccountDeleteActivity;
import com.ixderen.read.noveltells.activity.AccountInfoActivity;
import com.ixderen.read.noveltells.activity.ConsumerRecordActivity;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.FollowActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderHistoryActivity;
import com.ixderen.read.noveltells.activity.SettingActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.fragment.MineFragment;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.wordsfly.read.Bounovel.tiktokapi.TikTokEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import server.State;

/** Sign-in with Facebook, Google, TikTok, linking, the Mine tab, nickname, avatar, deletion. */
public class AccountTest extends AppTestBase {

    /**
     * Application context the tests use to read saved preferences and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOutOfStandIns() {
        // Passing null for every field signs each provider out.
        LoginManager.setSignInAccount(null, null, null, null);
        GoogleSignIn.setSignInAccount(null, null, null, null);
        TikTokOpenApiFactory.setSignInAccount(null);
    }

    /** The Mine tab's page, once it shows the user. */
    private View mineTab(Main2Activity main) {
        main.findViewById(R.id.tab_mine).performClick();
        // The profile loads asynchronously, so the tab counts as ready only once the server's
        // latest nickname is on screen.
        waitFor("the profile", () -> visibleTexts(main).contains(server().latestUser().nickname));
        // Takes the MineFragment's root view; get() throws NoSuchElementException if the activity
        // holds no such fragment.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get().getView();
    }

    /** The Mine header: the sign-in page while the server guides there, else the account page. */
    private <T extends Activity> T header(Class<T> screen) {
        // Builds a fresh Main2Activity from the launcher intent, opens the Mine tab and taps the
        // header view.
        mineTab(Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get()).findViewById(R.id.topview).performClick();
        // The screen is built from the intent that SessionTest.next returns for that class, so the
        // caller must name the class the tap actually started.
        return Robolectric.buildActivity(screen, next(screen)).setup().visible().get();
    }

    /** Plays Google's sign-in screen for the activity's last startActivityForResult. */
    private void answerGoogle(Activity activity) {
        // Takes the pending startActivityForResult request, so the Google button must have been
        // clicked before this call.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Running the activity that the request names lets it set its own result code and data.
        Activity google = Robolectric.buildActivity(SignInStandInActivity.class, request.intent).setup().get();
        // Hands that result back to the requester, as Android does when the sign-in activity
        // finishes.
        shadowOf(activity).receiveResult(request.intent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
    }

    /** The latest toast's text (utilcodex's ToastUtils shows it in a view of its own). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast this returns null; a toast with a custom view is read by joining that
        // view's texts, and any other toast by the shadow's plain text.
        return toast == null ? null : toast.getView() != null ? String.join("", SessionTest.texts(toast.getView())) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void facebookSignInFromTheMineHeaderLinksTheAccount() {
        // Makes the Mine header open UserLoginActivity instead of the account page.
        server().loginGuide = true;
        UserLoginActivity login = header(UserLoginActivity.class);
        // Set before the click, so the Facebook login call receives this account.
        LoginManager.setSignInAccount("fb-501", "fb-token", "Ann Lee", "ann@example.com");
        login.findViewById(R.id.layout_facebook).performClick();
        waitFor("the screen to close", login::isFinishing);
        assertEquals("fb-501", server().latestUser().fbId);
        waitFor("the sign-in toast", () -> "Sign in successfully".equals(toast()));
    }

    @Test
    public void googleSignInFromTheLoginDialogOfTheAccountPage() {
        // Without loginGuide the header opens the account page, whose login button offers a dialog
        // of providers.
        AccountInfoActivity account = header(AccountInfoActivity.class);
        account.findViewById(R.id.tv_login).performClick();
        // Set after the dialog opens but before its Google button starts the request.
        GoogleSignIn.setSignInAccount("g-88", "Maya Green", "maya@example.com", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.google_login).performClick();
        // The Google flow returns through the activity result, which answerGoogle delivers.
        answerGoogle(account);
        waitFor("the screen to close", account::isFinishing);
        assertEquals("g-88", server().latestUser().googleId);
        // The server takes the nickname from the Google profile's display name.
        assertEquals("Maya Green", server().latestUser().nickname);
    }

    @Test
    public void tiktokSignInCompletesThroughTheSdkCallbackScreen() {
        server().loginGuide = true;
        UserLoginActivity login = header(UserLoginActivity.class);
        // TikTok hands back this value, which the server stores as the user's TikTok id.
        TikTokOpenApiFactory.setSignInAccount("tt-code-3");
        login.findViewById(R.id.layout_tiktok).performClick();
        // The sign-in reports back through TikTokEntryActivity; building it from the intent the
        // app started delivers the code.
        Robolectric.buildActivity(TikTokEntryActivity.class, next(TikTokEntryActivity.class)).setup();
        waitFor("the screen to close", login::isFinishing);
        assertEquals("tt-code-3", server().latestUser().tiktokId);
    }

    @Test
    public void theBindListLinksAnUnlinkedAccount() {
        AccountInfoActivity account = header(AccountInfoActivity.class);
        RecyclerView list = account.findViewById(R.id.band_list_re);
        // The bind list fills from a server reply, so the test waits for its three rows before
        // tapping one.
        waitFor("the bind list", () -> list.getChildCount() == 3);
        LoginManager.setSignInAccount("fb-7", "fb-token", "Ann Lee", "ann@example.com");
        // Tapping the unlinked Facebook row signs in with the preset account and binds it to the
        // current user.
        rowOf(list, "Facebook").performClick();
        waitFor("the screen to close", account::isFinishing);
        assertEquals("fb-7", server().latestUser().fbId);
    }

    /**
     * Looks only at attached children, so the row must be laid out; throws AssertionError when no
     * child's texts include the name.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SessionTest.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void anAccountLinkedToAnotherUserOffersToSignInToThatUser() {
        // fb-9 belongs to this other user and g-9 to a third, so both ids the test uses are
        // already linked elsewhere.
        State.User other = server().newUser("other-device");
        other.fbId = "fb-9";
        server().newUser("third-device").googleId = "g-9";
        server().loginGuide = true;
        UserLoginActivity login = header(UserLoginActivity.class);
        LoginManager.setSignInAccount("fb-9", "fb-token", "Ann Lee", "ann@example.com");
        login.findViewById(R.id.layout_facebook).performClick();
        // Signing in with an id bound to another user shows a BaseAlertDialog instead of closing
        // the screen.
        waitFor("the tips dialog", () -> ShadowDialog.getLatestDialog() instanceof BaseAlertDialog);
        String tips = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
        // The message names both users: the other account's nickname first, then the current
        // one's.
        assertTrue(tips, tips.contains("bound to another account " + other.nickname + ". The current account " + server().latestUser().nickname + " "));
        // Confirming switches the session to the user who owns fb-9, seen as that user's token in
        // the saved preferences.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        waitFor("the switch to the other user", () -> other.token.equals(AppPrefs.getSharedString(app, "token")));

        // A new account page opens as the switched user, without going through the Mine header.
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().visible().get();
        RecyclerView list = account.findViewById(R.id.band_list_re);
        waitFor("the bind list", () -> list.getChildCount() == 3);
        GoogleSignIn.setSignInAccount("g-9", "Maya Green", "maya@example.com", null);
        // Now signed in as the owner of fb-9, the test taps the Facebook row again and then the
        // Google row.
        rowOf(list, "Facebook").performClick();
        rowOf(list, "Google").performClick();
        answerGoogle(account);
        // g-9 is owned by the third user, so the Google bind is refused with this toast.
        waitFor("the already-linked toast", () -> "The current Google has been bound to another account.".equals(toast()));
        // Across both Facebook attempts the server saw exactly one bind request.
        assertEquals(1, Collections.frequency(server().calls, "/user/app-bind-facebook"));
    }

    @Test
    public void mineTabShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, launchApp()).setup().visible().get();
        State.User me = server().latestUser();
        // Balances are set before the tab opens, so the first profile load shows 230 and 45.
        me.gold = 230;
        me.silver = 45;
        View mine = mineTab(main);
        waitFor("the profile and the rewards' red point", () -> visibleTexts(main).containsAll(Arrays.asList("ID:" + me.uid, "230", "45"))
                && mine.findViewById(R.id.itemview_rewards).findViewById(R.id.task_indicator).getVisibility() == View.VISIBLE);
        // The user ID line appears exactly once among the visible texts.
        assertEquals(1, visibleTexts(main).stream().filter(t -> t.startsWith("ID:")).count());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_mine_red_point).getVisibility());
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], so both
        // need the same length and order.
        int[] rows = {R.id.itemview_rewards, R.id.itemview_transaction, R.id.itemview_reading, R.id.itemview_follow,
                R.id.itemview_feedback, R.id.itemview_setting, R.id.img_store, R.id.topview};
        Class<?>[] screens = {NewTaskCenterActivity.class, ConsumerRecordActivity.class, ReaderHistoryActivity.class, FollowActivity.class,
                FeedBackActivity.class, SettingActivity.class, TopUpActivity.class, AccountInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Thread.sleep(250); // the fragment drops a click within 200 ms of the last one
            mine.findViewById(rows[i]).performClick();
            next(screens[i]);
        }
    }

    @Test
    public void nicknameEditRefusesAnEmptyNameAndSavesANewOne() throws Exception {
        AccountInfoActivity account = header(AccountInfoActivity.class);
        TextView name = account.findViewById(R.id.nick_name);
        // Tapping the name opens the edit dialog, which is then read through its window's decor
        // view.
        account.findViewById(R.id.nick_name).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming while the field is still empty must only show the refusal toast.
        dialog.findViewById(R.id.confirm).performClick();
        waitFor("the empty-name toast", () -> app.getString(R.string.UserInfoActivity_namenonull).equals(toast()));
        ((EditText) dialog.findViewById(R.id.modify_nickname_edit)).setText("Luna Park");
        // A 250 ms pause separates the two confirm taps, as in the loop over the Mine rows.
        Thread.sleep(250);
        dialog.findViewById(R.id.confirm).performClick();
        // The name on the account page changes once the server accepts the new one.
        waitFor("the new name", () -> "Luna Park".contentEquals(name.getText()));
        assertEquals("Luna Park", server().latestUser().nickname);
        // There is one set-nickname request in all, so the empty attempt never reached the server.
        assertEquals(1, Collections.frequency(server().calls, "/user/set-nickname"));
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploaded() throws Exception {
        AccountInfoActivity account = header(AccountInfoActivity.class);
        account.findViewById(R.id.fragment_mine_user_info_avatar).performClick();
        next(PictureSelectorActivity.class); // the gallery answers through the listener the app handed it
        // A temporary file holds the picture that the gallery will report as picked.
        File photo = File.createTempFile("avatar", ".jpg");
        // These bytes must reach the server unchanged.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        RoboCursor media = new RoboCursor();
        // A MediaStore row with id 1 and the file's path answers queries on the external images
        // URI.
        media.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA));
        media.setResults(new Object[][]{{1, photo.getPath()}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setRealPath(photo.getPath());
        // Calls the gallery's static result listener directly with the picked item.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        waitFor("the upload", () -> server().latestUser().avatar != null);
        // The server keeps the uploaded body, and it must equal the file's bytes exactly.
        assertArrayEquals(bytes, server().latestUser().avatar);
    }

    @Test
    public void deletingTheAccountEndsTheSession() {
        AccountInfoActivity account = header(AccountInfoActivity.class);
        // The account page's tv_loginout button opens AccountDeleteActivity.
        account.findViewById(R.id.tv_loginout).performClick();
        AccountDeleteActivity delete = Robolectric.buildActivity(AccountDeleteActivity.class, next(AccountDeleteActivity.class)).setup().get();
        delete.findViewById(R.id.textview_delete).performClick();
        // The deletion goes through only after the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        // The session ends with the saved token and uid both empty strings and the server marking
        // the user deleted.
        waitFor("the token to be cleared", () -> AppPrefs.getSharedString(app, "token").isEmpty());
        assertTrue(server().latestUser().deleted);
        assertEquals("", AppPrefs.getSharedString(app, "uid"));
    }
}
