package backend;

/** The backend replacement's routes for ... (filled by the issue that needs them). */
class ContentRoutes {

    static void register(Backend backend) {
    }
}
