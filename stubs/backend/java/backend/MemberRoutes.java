package backend;

/** The backend replacement's routes for ... (filled by the issue that needs them). */
class MemberRoutes {

    static void register(Backend backend) {
    }
}
