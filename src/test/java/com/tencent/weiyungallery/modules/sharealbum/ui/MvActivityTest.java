/*
 * Checks MvActivity's bridge to its web page. The page's WebViewClient intercepts URLs with the
 * qpreview scheme. The activity answers by loading a javascript: URL that calls
 * qpreview.onClientResponse with a callback name and a JSON-like body. The tests cover the dir-key
 * request, the text input box, the share request and the image picker, whose result comes back
 * from SelectPhotoActivity through pick, which other tests can reuse because it is public and
 * static.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.tencent.weiyun.TestLogin;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MvActivityTest {

    /**
     * Opens the picker the screen started with the given request code, taps the photo at position
     * and hands the picker's result back to the screen.
     */
    public static PhotoItem pick(Activity screen, int requestCode, int position) {
        // The picker must be the next activity the screen started for a result, with the expected
        // request code; anything else fails here.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Only create() is run on the picker, which is enough to build its grid.
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, started.intent).create().get();
        RecyclerView grid = picker.findViewById(R.id.select_photo_list);
        // The grid is never laid out, so the cell for the position is created and bound by hand
        // before it is clicked.
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(cell, position);
        cell.itemView.performClick();
        // A click on a cell both selects that photo and finishes the picker with result code 1001.
        assertEquals(1001, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // Robolectric does not pass the result on by itself, so it is handed to the screen
        // explicitly with the picker's intent.
        shadowOf(screen).receiveResult(started.intent, 1001, data);
        // The return value is the photo parceled into the result, letting callers check which one
        // was picked.
        return data.getParcelableExtra("selected_photo");
    }

    private MvActivity page;
    private WebView web;

    private MvActivity open(Activity host) {
        MvItem mv = new MvItem();
        // Bytes 7 and 10 make a dir key whose hex form is checked below.
        mv.dirKey = new byte[]{7, 10};
        mv.dirKey2 = "http://mv.example/mv/1";
        MvActivity.start(host, mv);
        page = Robolectric.buildActivity(MvActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The test treats the first child of web_content as the page's WebView.
        web = (WebView) ((ViewGroup) page.findViewById(R.id.web_content)).getChildAt(0);
        return page;
    }

    @Test
    public void thePagesKeyInputAndShareRequestsAreAnswered() {
        TestLogin.logIn();
        open(Robolectric.buildActivity(Activity.class).setup().get());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "qpreview://x/getdirkey");
        // The dir key comes back as uppercase hex, one pair per byte: {7, 10} gives "070A".
        assertEquals("javascript:qpreview.onClientResponse('getDirKey', { \"dirkey\" : \"070A\"});", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "qpreview://x/inputbox?index=1&max_len=5&callback=cb");
        EditText input = page.commentInput.getEdittext();
        input.setText("hello world");
        input.onEditorAction(4);
        // max_len=5 cuts "hello world" to "hello"; the callback name and the index are echoed from
        // the request.
        assertEquals("javascript:qpreview.onClientResponse('cb', { \"text\" : \"hello\" , \"index\": \"1\"});",
                shadowOf(web).getLastLoadedUrl());

        // share_url arrives percent-encoded, as a page would send it.
        client.shouldOverrideUrlLoading(web, "qpreview://x/share?share_url=http%3A%2F%2Fmv.example%2Fs&title=t&text=d");
        // The share fragment is committed asynchronously, so pending transactions run before the
        // tag lookup.
        page.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("share") != null);
    }

    @Test
    public void imageSlotPickedForThePageIsHandedBackToThePage() {
        TestLogin.logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDir album = new AlbumDir();
        album.albumKey = new byte[]{7};
        album.name = "Trip";
        // The cache gets the album and two photos, f1 and f2, in its current entry before the page
        // opens; the picker grid then lists them in that order.
        AlbumCache.getInstance().putAlbumDir(album.albumKey, album);
        for (String id : new String[]{"f1", "f2"}) {
            PhotoItem photo = new PhotoItem();
            photo.setFileId(id);
            photo.thumbUrl = "http://thumbs.example/" + id;
            AlbumCache.getInstance().getCurrentEntry().items.add(photo);
        }
        page = open(host);
        // Returning true means the WebView does not load the qpreview URL itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qpreview://x/imagePicker?index=2"));

        // Request code 233 and position 1 pick f2, the second cached photo.
        assertEquals("f2", pick(page, 233, 1).getFileId());
        String js = shadowOf(web).getLastLoadedUrl();
        // The answer is tagged showImage and carries the picked file id and the index from the
        // request.
        assertTrue(js, js.startsWith("javascript:qpreview.onClientResponse('showImage'"));
        assertTrue(js, js.contains("\"fileid\" : \"f2\""));
        assertTrue(js, js.contains("\"index\": \"2\""));
    }
}
