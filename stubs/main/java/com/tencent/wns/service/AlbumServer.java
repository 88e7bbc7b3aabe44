// Stand-in for the shared-album cloud server behind the network service: its commands, state in memory.
package com.tencent.wns.service;

import com.tencent.weiyun.data.CommentInfo;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ResponseData;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.ShareLink;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.UserConfig;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.wns.ipc.TransferResult;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each command is named after the SDK request; its body is the user's uin and the request's
 * arguments, its answer the values the request's callback gets (AlbumWire). Album keys are ASCII
 * text; an upload names its album by that text in remoteDir. News for a user (a comment, a like, a
 * member joining or leaving) becomes a message for that user and a push to the app, the one client.
 */
final class AlbumServer {

    static final int NOT_LOGGED_IN = -2;
    static final int NO_ALBUM = 190011;
    static final int OWNER_ONLY = 190012;
    static final int NO_ITEM = 190013;
    static final int PAGE = 20;

    /** An answer with a business error code. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Command {
        Object[] run(String uid, Object[] args);
    }

    static final class Album {
        final ShareAlbumDir dir = new ShareAlbumDir();
        final List<WeiyunFile> files = new ArrayList<WeiyunFile>();
        final List<MvData> mvs = new ArrayList<MvData>();
        final List<ShuoShuoData> posts = new ArrayList<ShuoShuoData>();
    }

    final FileServer fileServer;
    final Map<String, Album> albums = new LinkedHashMap<String, Album>();
    final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    // oldest first
    final List<FeedEntity> feeds = new ArrayList<FeedEntity>();
    final Map<String, List<MessageItem>> messages = new HashMap<String, List<MessageItem>>();
    final Map<String, Integer> pages = new HashMap<String, Integer>();
    int lastId;

    AlbumServer(FileServer fileServer) {
        this.fileServer = fileServer;
        on("FetchShareAlbumUserConfig", (u, a) -> {
            UserConfig config = new UserConfig();
            config.pageSize = 25;
            config.cacheSize = 32;
            config.thumbSize = 140;
            config.mvUrl = fileServer.getUrl("mv/template.html");
            return new Object[] { config };
        });
        on("FetchShareAlbumUserInfo", (u, a) -> new Object[] { user(u) });
        on("FetchShareAlbumList", (u, a) -> {
            List<ShareAlbumDir> list = new ArrayList<ShareAlbumDir>();
            for (Album album : albums.values()) {
                if (album.dir.members.contains(user(u))) {
                    list.add(album.dir);
                }
            }
            return new Object[] { list, true };
        });
        on("CreateShareAlbum", (u, a) -> {
            Album album = new Album();
            album.dir.albumKey = ("album" + ++lastId).getBytes();
            album.dir.name = (String) a[0];
            album.dir.description = (String) a[1];
            // the text the album screens show as its description
            album.dir.displayName = album.dir.description;
            album.dir.createTime = album.dir.modifyTime = System.currentTimeMillis();
            album.dir.owner = user(u);
            album.dir.members.add(user(u));
            albums.put(new String(album.dir.albumKey), album);
            return new Object[] { album.dir };
        }, String.class, String.class, int.class);
        on("ModifyShareAlbum", (u, a) -> {
            Album album = album(a[0]);
            album.dir.name = ((String) a[1]).isEmpty() ? album.dir.name : (String) a[1];
            album.dir.description = ((String) a[2]).isEmpty() ? album.dir.description : (String) a[2];
            if (a[3] != null) {
                setCover(album, file(album, ((WeiyunFile) a[3]).fileId));
            }
            if (a[4] != null) {
                user(((UserInfo) a[4]).uid).nickName = ((UserInfo) a[4]).nickName;
            }
            album.dir.displayName = a[5] == null ? album.dir.description : (String) a[5];
            album.dir.modifyTime = System.currentTimeMillis();
            return new Object[0];
        }, byte[].class, String.class, String.class, WeiyunFile.class, UserInfo.class, String.class);
        on("DeleteShareAlbum", (u, a) -> {
            Album album = ownAlbum(a[0], u);
            albums.remove(new String(album.dir.albumKey));
            feeds.removeIf(f -> f.album == album.dir);
            return new Object[0];
        }, byte[].class);
        on("LeaveShareAlbum", (u, a) -> {
            Album album = album(a[0]);
            album.dir.members.remove(user(u));
            tell(album.dir.owner.uid, 2, u, album, null, null);
            return new Object[0];
        }, byte[].class);
        on("KickoffShareAlbum", (u, a) -> {
            ownAlbum(a[0], u).dir.members.remove(user((String) a[1]));
            return new Object[0];
        }, byte[].class, String.class);
        on("InviteShareAlbum", (u, a) -> new Object[] { fileServer.getUrl("invite/" + new String(album(a[0]).dir.albumKey)) },
                byte[].class);
        on("FetchShareAlbum", (u, a) -> {
            Album album = album(a[0]);
            if (!album.dir.members.contains(user(u))) {
                album.dir.members.add(user(u));
                // who invited the member: the owner, whose invitation it followed
                user(u).remark = album.dir.owner.nickName;
                tell(album.dir.owner.uid, 1, u, album, null, null);
            }
            return new Object[] { album.dir, true };
        }, byte[].class);
        on("FetchShareAlbumFileList", (u, a) -> new Object[] { album(a[0]).files, true }, byte[].class);
        on("FetchShareAlbumFile", (u, a) -> new Object[] { file(album(a[1]), (String) a[0]), true },
                String.class, byte[].class);
        on("DeleteShareAlbumFile", (u, a) -> {
            for (WeiyunFile request : (WeiyunFile[]) a[0]) {
                Album album = album(request.pDirKey);
                WeiyunFile file = file(album, request.fileId);
                album.files.remove(file);
                for (FeedEntity feed : feeds) {
                    feed.files.remove(file);
                }
            }
            return new Object[0];
        }, WeiyunFile[].class);
        on("DownloadShareAlbumFile", (u, a) -> {
            List<WeiyunFile> list = new ArrayList<WeiyunFile>();
            for (WeiyunFile request : (WeiyunFile[]) a[0]) {
                WeiyunFile file = find(request.fileId);
                file.downloadInfo = new WeiyunFile.DownloadInfo();
                file.downloadInfo.url = file.thumbUrl;
                file.downloadInfo.fileIds.add(file.fileId);
                file.downloadInfo.md5 = file.md5;
                file.downloadInfo.localPath = request.localPath;
                list.add(file);
            }
            return new Object[] { list };
        }, WeiyunFile[].class, int.class);
        on("UploadShareAlbumFile", (u, a) -> {
            WeiyunFile file = (WeiyunFile) a[0];
            Album album = album(file.remoteDir.getBytes());
            file.fileId = "file" + ++lastId;
            file.fileName = decode(file.fileName);
            file.pDirKey = album.dir.albumKey;
            file.fileOwnerUid = u;
            file.dirOwnerUid = album.dir.owner.uid;
            file.uploadUser = user(u);
            file.currentSize = file.fileSize;
            file.createTime = file.modifyTime = file.takenTime = System.currentTimeMillis();
            file.thumbUrl = file.cosUploadInfo = fileServer.getUrl("album/" + new String(album.dir.albumKey) + "/" + file.fileId);
            album.files.add(0, file);
            if (album.dir.coverFile == null) {
                setCover(album, file);
            }
            FeedEntity feed = feeds.isEmpty() ? null : feeds.get(feeds.size() - 1);
            if (feed == null || feed.type != 0 || feed.album != album.dir || feed.owner != file.uploadUser
                    || file.createTime - feed.time > 600000) {
                feed = feed(0, u, album);
            }
            feed.files.add(file);
            file.feedId = feed.feedId;
            return new Object[] { file };
        }, WeiyunFile.class, String.class, String.class, int.class, int.class);
        on("FetchShareAlbumFeedList", (u, a) -> {
            List<FeedEntity> list = new ArrayList<FeedEntity>();
            for (int i = feeds.size() - 1; i >= 0; i--) {
                if (feeds.get(i).album.members.contains(user(u))) {
                    list.add(view(feeds.get(i)));
                }
            }
            return page("feeds" + u, list, (Boolean) a[0]);
        }, boolean.class);
        on("FetchShareAlbumFeed", (u, a) -> {
            for (FeedEntity feed : feeds) {
                if (feed.feedId.equals(a[0])) {
                    return new Object[] { view(feed), true };
                }
            }
            throw new Refusal(NO_ITEM, "The feed does not exist");
        }, String.class);
        on("FetchShareAlbumMessageList", (u, a) -> {
            List<MessageItem> list = new ArrayList<MessageItem>(messages.getOrDefault(u, new ArrayList<MessageItem>()));
            Collections.reverse(list);
            return page("messages" + u, list, (Boolean) a[0]);
        }, boolean.class);
        on("FetchShareAlbumPoi", (u, a) -> {
            for (WeiyunPOI poi : (WeiyunPOI[]) a[0]) {
                // a place is a cell of a hundredth of a degree
                long lat = Math.round(poi.latitude * 100);
                long lng = Math.round(poi.longitude * 100);
                poi.poiId = lat + "_" + lng;
                poi.poiName = String.format(Locale.ROOT, "%.2f°%s %.2f°%s", Math.abs(lat / 100.0), lat < 0 ? "S" : "N",
                        Math.abs(lng / 100.0), lng < 0 ? "W" : "E");
            }
            return new Object[] { a[0], true };
        }, WeiyunPOI[].class);
        on("AddShareAlbumFeeling", (u, a) -> {
            Album album = album(a[0]);
            ShuoShuoData post = new ShuoShuoData();
            post.id = "post" + ++lastId;
            post.text = (String) a[1];
            post.createTime = post.modifyTime = System.currentTimeMillis();
            post.dir = album.dir;
            post.owner = user(u);
            album.posts.add(post);
            feed(2, u, album).shuoShuo = post;
            ResponseData result = new ResponseData();
            result.id = post.id;
            return new Object[] { result };
        }, byte[].class, String.class);
        on("DeleteShareAlbumFeeling", (u, a) -> {
            List<String> ids = Arrays.asList((String[]) a[1]);
            album(a[0]).posts.removeIf(p -> ids.contains(p.id));
            feeds.removeIf(f -> f.shuoShuo != null && ids.contains(f.shuoShuo.id));
            return new Object[0];
        }, byte[].class, String[].class);
        on("AddShareAlbumInnervation", (u, a) -> {
            Album album = album(a[0]);
            MvData mv = new MvData();
            mv.id = "mv" + ++lastId;
            mv.dirKey = fileServer.getUrl("mv/" + mv.id);
            mv.titleJson = "{\"title1\":" + JSONObject.quote(album.dir.name) + "}";
            mv.descJson = "{\"desc1\":" + JSONObject.quote(album.dir.description) + "}";
            mv.createTime = mv.modifyTime = System.currentTimeMillis();
            mv.dir = album.dir;
            mv.owner = user(u);
            for (String id : (String[]) a[1]) {
                mv.files.add(file(album, id));
            }
            album.mvs.add(mv);
            feed(1, u, album).mv = mv;
            return new Object[] { mv };
        }, byte[].class, String[].class);
        on("DeleteShareAlbumInnervation", (u, a) -> {
            List<String> ids = Arrays.asList((String[]) a[1]);
            album(a[0]).mvs.removeIf(m -> ids.contains(m.id));
            feeds.removeIf(f -> f.mv != null && ids.contains(f.mv.id));
            return new Object[0];
        }, byte[].class, String[].class);
        on("AddShareAlbumFileCommentWithItem", (u, a) -> {
            Album album = album(a[1]);
            Object item = item(album, (Integer) a[3], (String) a[0]);
            CommentInfo comment = new CommentInfo();
            comment.id = "comment" + ++lastId;
            comment.content = (String) a[2];
            comment.time = System.currentTimeMillis();
            comment.albumName = album.dir.name;
            comment.author = user(u);
            comment.replyUser = a[5] == null || ((String) a[5]).isEmpty() ? new UserInfo() : user((String) a[5]);
            comments(item).add(comment);
            count(item);
            tell(ownerOf(item), 4, u, album, item, comment);
            return new Object[] { comment.id };
        }, String.class, byte[].class, String.class, int.class, String.class, String.class, String.class);
        on("DeleteShareAlbumFileCommentWithItem", (u, a) -> {
            Object item = item(album(a[1]), (Integer) a[2], (String) a[0]);
            comments(item).removeIf(c -> c.id.equals(a[3]));
            count(item);
            return new Object[0];
        }, String.class, byte[].class, int.class, String.class);
        on("LikeShareAlbumFileWithItem", (u, a) -> {
            Album album = album(a[1]);
            Object item = item(album, (Integer) a[2], (String) a[0]);
            likers(item).remove(user(u));
            if ((Boolean) a[3]) {
                likers(item).add(user(u));
                tell(ownerOf(item), 3, u, album, item, null);
            }
            count(item);
            return new Object[0];
        }, String.class, byte[].class, int.class, boolean.class);
        on("FetchShareAlbumItemDetail", (u, a) -> {
            int type = (Integer) a[2];
            Object item = item(album(a[1]), type, (String) a[0]);
            return new Object[] { type, type == 1 ? item : null, type == 2 ? item : null, type == 0 ? item : null };
        }, String.class, byte[].class, int.class);
        on("FetchShareFileLink", (u, a) -> {
            ShareLink link = new ShareLink();
            link.shareId = "share" + ++lastId;
            link.shareUrl = fileServer.getUrl("share/" + link.shareId);
            link.title = album(a[1]).dir.name;
            return new Object[] { link };
        }, WeiyunFile[].class, byte[].class);
    }

    /** Registers command; the body holds the user's uin, then values of the given types. */
    private void on(String command, Command run, Type... types) {
        Type[] all = new Type[types.length + 1];
        all[0] = long.class;
        System.arraycopy(types, 0, all, 1, types.length);
        WnsMain.register(command, request -> {
            Object[] values = AlbumWire.unpack(request.getBusiData(), all);
            TransferResult result = new TransferResult();
            try {
                if ((Long) values[0] == 0) {
                    throw new Refusal(NOT_LOGGED_IN, "Not logged in");
                }
                synchronized (this) {
                    result.setBizBuffer(AlbumWire.pack(run.run(String.valueOf(values[0]),
                            Arrays.copyOfRange(values, 1, values.length))));
                }
            } catch (Refusal e) {
                result.setBizCode(e.code);
                result.setErrMsg(e.getMessage());
            }
            return result;
        });
    }

    UserInfo user(String uid) {
        UserInfo user = users.get(uid);
        if (user == null) {
            user = new UserInfo();
            user.uid = uid;
            user.nickName = "User " + uid;
            user.avatarUrl = fileServer.getUrl("avatar/" + uid);
            storeAvatar(uid);
            user.joinTime = System.currentTimeMillis();
            users.put(uid, user);
        }
        return user;
    }

    /** The avatar at the user's address: a plain square in a colour of the user's own. */
    void storeAvatar(String uid) {
        java.awt.image.BufferedImage image =
                new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((uid.hashCode() & 0xff) / 256f, 0.5f, 0.8f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        java.io.File file = fileServer.getFile("avatar/" + uid);
        file.getParentFile().mkdirs();
        try {
            javax.imageio.ImageIO.write(image, "png", file);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Album album(Object key) {
        Album album = albums.get(new String((byte[]) key));
        if (album == null) {
            throw new Refusal(NO_ALBUM, "The album does not exist");
        }
        return album;
    }

    Album ownAlbum(Object key, String uid) {
        Album album = album(key);
        if (!album.dir.owner.uid.equals(uid)) {
            throw new Refusal(OWNER_ONLY, "Only the owner of the album may do this");
        }
        return album;
    }

    static WeiyunFile file(Album album, String fileId) {
        for (WeiyunFile file : album.files) {
            if (file.fileId.equals(fileId)) {
                return file;
            }
        }
        throw new Refusal(NO_ITEM, "The file does not exist");
    }

    WeiyunFile find(String fileId) {
        for (Album album : albums.values()) {
            for (WeiyunFile file : album.files) {
                if (file.fileId.equals(fileId)) {
                    return file;
                }
            }
        }
        throw new Refusal(NO_ITEM, "The file does not exist");
    }

    /** Type 0 a file, 1 an MV, 2 a text post. */
    static Object item(Album album, int type, String id) {
        for (Object item : type == 1 ? album.mvs : type == 2 ? album.posts : album.files) {
            if (id.equals(item instanceof MvData ? ((MvData) item).id : item instanceof ShuoShuoData
                    ? ((ShuoShuoData) item).id : ((WeiyunFile) item).fileId)) {
                return item;
            }
        }
        throw new Refusal(NO_ITEM, "The item does not exist");
    }

    static List<CommentInfo> comments(Object item) {
        return item instanceof MvData ? ((MvData) item).comments : item instanceof ShuoShuoData
                ? ((ShuoShuoData) item).comments : ((WeiyunFile) item).commentList;
    }

    static List<UserInfo> likers(Object item) {
        return item instanceof MvData ? ((MvData) item).likers : item instanceof ShuoShuoData
                ? ((ShuoShuoData) item).likers : ((WeiyunFile) item).likeList;
    }

    static String ownerOf(Object item) {
        return item instanceof MvData ? ((MvData) item).owner.uid : item instanceof ShuoShuoData
                ? ((ShuoShuoData) item).owner.uid : ((WeiyunFile) item).fileOwnerUid;
    }

    static void count(Object item) {
        if (item instanceof WeiyunFile) {
            WeiyunFile file = (WeiyunFile) item;
            file.commentCount = file.commentList.size();
            file.likeCount = file.likeList.size();
            file.commentUserAvatar.clear();
            for (CommentInfo comment : file.commentList) {
                file.commentUserAvatar.add(comment.author.avatarUrl);
            }
        }
    }

    static void setCover(Album album, WeiyunFile file) {
        album.dir.coverFile = file;
        album.dir.thumbUrl = file.thumbUrl;
        album.dir.thumbKey = file.fileId.getBytes();
    }

    FeedEntity feed(int type, String uid, Album album) {
        FeedEntity feed = new FeedEntity();
        feed.feedId = "feed" + ++lastId;
        feed.type = type;
        feed.time = System.currentTimeMillis();
        feed.owner = user(uid);
        feed.album = album.dir;
        feeds.add(feed);
        return feed;
    }

    /** The feed with the likes and comments its items have now. */
    static FeedEntity view(FeedEntity feed) {
        feed.likeUsers = new ArrayList<UserInfo>();
        feed.comments = new ArrayList<CommentInfo>();
        List<Object> items = new ArrayList<Object>(feed.files);
        items.add(feed.type == 1 ? feed.mv : feed.type == 2 ? feed.shuoShuo : null);
        for (Object item : items) {
            if (item != null) {
                for (UserInfo user : likers(item)) {
                    if (!feed.likeUsers.contains(user)) {
                        feed.likeUsers.add(user);
                    }
                }
                feed.comments.addAll(comments(item));
            }
        }
        return feed;
    }

    /** The first page on refresh, else the page after the last one given. */
    Object[] page(String cursor, List<?> list, boolean refresh) {
        int from = refresh ? 0 : Math.min(pages.getOrDefault(cursor, 0), list.size());
        int to = Math.min(from + PAGE, list.size());
        pages.put(cursor, to);
        return new Object[] { new ArrayList<Object>(list.subList(from, to)), to == list.size() };
    }

    /** News of type for uid about what actor did; nothing when uid is the actor. */
    void tell(String uid, int type, String actor, Album album, Object item, CommentInfo comment) {
        if (uid.equals(actor)) {
            return;
        }
        MessageItem message = new MessageItem();
        message.id = "message" + ++lastId;
        message.type = type;
        message.createTime = System.currentTimeMillis();
        message.user = user(actor);
        if (comment == null) {
            comment = new CommentInfo();
            comment.content = "";
            comment.author = user(actor);
            comment.replyUser = new UserInfo();
        }
        message.comment = comment;
        message.albumDir = album.dir;
        message.photo = item instanceof WeiyunFile ? (WeiyunFile) item : album.dir.coverFile != null
                ? album.dir.coverFile : new WeiyunFile();
        message.feedData = new FeedEntity();
        message.feedData.owner = user(actor);
        message.feedData.album = album.dir;
        for (FeedEntity feed : feeds) {
            if (feed.files.contains(item) || item != null && (feed.mv == item || feed.shuoShuo == item)) {
                message.feedData = view(feed);
            }
        }
        messages.computeIfAbsent(uid, k -> new ArrayList<MessageItem>()).add(message);
        WnsMain.push(type, album.dir.name, comment.content, user(actor).nickName);
    }

    static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
