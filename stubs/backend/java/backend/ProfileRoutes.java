package backend;

/** The backend replacement's routes for ... (filled by the issue that needs them). */
class ProfileRoutes {

    static void register(Backend backend) {
    }
}
