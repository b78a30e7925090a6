/*
 * Part of the stand-in game server (see StubServer): the calls of the Qd SDK (http://sdk.user.gamevendor.example).
 */
package stubserver;

final class QdRoutes {

    private QdRoutes() {
    }

    static void register() {
    }
}
