// Stand-in for the third-party HTTP platforms: one handler a platform, serving the paths below its
// prefix on the platform stand-in server.
package com.ellerix.stub.platform;

public interface PlatformHandler {

    /** The path prefix of the platform, e.g. "/golden". */
    String prefix();

    StubReply handle(StubCall call) throws Exception;
}
