package backend;

/** The backend replacement's routes for ... (filled by the issue that needs them). */
class RegistrationRoutes {

    static void register(Backend backend) {
    }
}
