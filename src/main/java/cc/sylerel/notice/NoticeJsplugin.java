package cc.sylerel.notice;

/** The notice page's JavaScript bridge ("androidNoticeJSPlug"); the notice dialog gives the bodies. */
public abstract class NoticeJsplugin {

    public abstract void backGame();

    public abstract void errorBackGame();

    /** action 1: open in the game, 2: the browser, 3: download, or start pkg when installed. */
    public abstract void forward(String url, int action, String pkg);
}
