/*
 * Marks listener implementations and adds no members to UnityEventBridge.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.unityevent

interface UnityEventListener : UnityEventBridge
