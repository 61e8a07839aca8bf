/*
 * Stand-in server actions (see StubServer): placeholder until its area fills it.
 */
package stubserver;

public class DsPayActions implements StubServer.Handler {
    @Override
    public StubServer.Resp handle(StubServer server, StubServer.Req req) {
        return null;
    }
}
