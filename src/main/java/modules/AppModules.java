package modules;

/**
 * The feature modules the application lists when it starts.
 */
public class AppModules {

    public static class Module {

        public static class Builder {

            public Module build() {
                return new Module();
            }
        }
    }
}
