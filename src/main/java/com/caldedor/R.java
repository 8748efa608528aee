package com.caldedor;

public final class R {

    public static final class color {
        public static int black = 2130903042;
        public static int ic_launcher_background = 2130903056;
        public static int purple_200 = 2130903059;
        public static int purple_500 = 2130903060;
        public static int purple_700 = 2130903061;
        public static int teal_200 = 2130903062;
        public static int teal_700 = 2130903063;
        public static int white = 2130903066;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131034144;
        public static int ic_notification = 2131034149;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131296256;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131361795;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_CaldeDor = 2131427343;
        public static int Theme_CaldeDor_SplashScreen = 2131427344;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131558400;

        private xml() {
        }
    }

    private R() {
    }
}
