/*
 * Part of the stand-in game server (see StubServer): the calls of the WELMERIX SDK (https api.game-sdk.example).
 */
package stubserver;

final class WelmerixRoutes {

    private WelmerixRoutes() {
    }

    static void register() {
    }
}
