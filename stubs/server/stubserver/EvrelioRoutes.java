/*
 * Part of the stand-in game server (see StubServer): the calls of the Evrelio SDK (https api.sdkhost.example, api.gamesdk.example).
 */
package stubserver;

final class EvrelioRoutes {

    private EvrelioRoutes() {
    }

    static void register() {
    }
}
