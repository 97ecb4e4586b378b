/*
 * Node lambdas: a filter that keeps Extensions nodes, and one-level and two-level child lookups
 * that both skip nodes that are not elements.
 */
package com.ixtenix.inventory.renderer.legacy.plugins.om

import org.w3c.dom.Node

/**
 * Steps for finding pre-4.1 Verification nodes inside a VAST ad's Extensions node.
 */
internal object NodeLambdas {

    /**
     * Keeps the Extensions nodes of the ad's kept nodes.
     */
    val nodeFilter: (Node) -> Boolean = { it.nodeName == "Extensions" }

    /**
     * The child elements of a node.
     */
    val childNodeList: (Node) -> List<Node> = { node -> node.childElements() }

    /**
     * The elements two levels below a node: the children of each of its children.
     */
    val nestedChildNodeList: (Node) -> List<Node> = { node -> node.childElements().flatMap { it.childElements() } }

    /**
     * Keeps element children only: text, comment and whitespace nodes are dropped, so positions
     * differ from the childNodes indices.
     */
    private fun Node.childElements(): List<Node> {
        val children = childNodes
        return (0 until children.length).map { children.item(it) }.filter { it.nodeType == Node.ELEMENT_NODE }
    }
}
