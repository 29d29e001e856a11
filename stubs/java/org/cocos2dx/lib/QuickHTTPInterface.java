// Stand-in for the cocos2d-x engine's HTTP helper: MainActivity only creates it.
package org.cocos2dx.lib;

public class QuickHTTPInterface {
}
