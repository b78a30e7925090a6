/*
 * Part of the stand-in game server (see StubServer): the calls of the customer service (sdk.support.example and the service's calls).
 */
package stubserver;

final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void register() {
    }
}
