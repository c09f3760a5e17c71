package ape.datacollect;

public final class R {

    public static final class id {
        public static final int permission_request_code=2131689481;
    }
    public static final class string {
        public static final int app_name=2131296348;
    }

}
