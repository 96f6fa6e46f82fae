/* Backend stand-in: start-up data and location reports. */
package backend;

public class InitEndpoints {
    static void register(BackendServer server) {
        server.on("/v1/init/getInitData", call -> call.state.object("init"));
        server.on("/v1/user/submitLocationInfo", call -> {
            call.account().addProperty("long", call.param("long"));
            call.account().addProperty("lat", call.param("lat"));
            return null;
        });
    }
}
