package jdev;

/** Tells the player that an upgrade went through. */
final class UpgradePanel {

    private final GameContext ctx;

    UpgradePanel( GameContext ctx ) {
        this.ctx = ctx;
    }

    void show() {
        DialogUtil.dialogFor( this.ctx ).show( "\u5347\u7ea7\u6210\u529f", null, 2 );
    }
}
