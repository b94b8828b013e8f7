package app.resources;

// Fields are named after the resource id they hold.
public abstract class MenuIds {

    /**
     * 0x7f100001 = 2130706432 + 0x100000 (1048576) + 1 = 2131755009.
     */
    public static int res_7f100001 = 2131755009;

}
