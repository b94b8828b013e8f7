package prayer;

/** An EventBus event that asks the home screen to redraw (action "UPDATE_HOME_SCREEN"). */
public class HomeRefreshEvent {
    private final String action;

    public HomeRefreshEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
