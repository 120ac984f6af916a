// Stand-in for the access centre's third-party park service (accesscenter: another service of this cloud, not here); nothing here calls it.
package com.ellerix.accesscenter.api;

public interface ThirdParkService {
}
