<?xml version="1.0" encoding="UTF-8"?>
<!--
  The page layout of the example application: one HTML page per screen.
  Fields post under their id; a button posts the key of its movement as its name;
  the movements of a table (paging, sorting, page sizes) post it as _internalMovement.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:wf="xalan://com.dradanex.uc.application.web.xsltfront.xslt.WfExtension" exclude-result-prefixes="wf">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:template match="/screen">
<html>
<head><title><xsl:value-of select="title"/></title></head>
<body>
<h1 id="title"><xsl:value-of select="title"/></h1>
<p id="welcome"><xsl:value-of select="wf:getKey('welcome', 'Welcome')"/></p>
<xsl:apply-templates select="messages/*/message"/>
<form method="post" action="submit.uc">
  <xsl:if test=".//input[type='file']">
    <xsl:attribute name="enctype">multipart/form-data</xsl:attribute>
    <xsl:attribute name="action">submit.uc?_pagekey=<xsl:value-of select="pagekey"/></xsl:attribute>
  </xsl:if>
  <input type="hidden" name="_pagekey" value="{pagekey}"/>
  <xsl:for-each select="languages/language">
    <button type="submit" name="{value}" class="language"><xsl:value-of select="@id"/></button>
  </xsl:for-each>
  <xsl:apply-templates select="group"/>
</form>
</body>
</html>
</xsl:template>

<xsl:template match="/fragment">
<div class="fragment" id="{name}"><form method="post" action="submit.uc"><input type="hidden" name="_pagekey" value="{pagekey}"/>
<xsl:apply-templates select="group"/></form></div>
</xsl:template>

<!-- what screen logic hides is not shown -->
<xsl:template match="*[logicaction='hide']" priority="10"/>

<!-- a field that several movements of one use case carry is shown once -->
<xsl:key name="field" match="group/*[@ucInstance]" use="concat(@ucInstance, ':', id)"/>
<xsl:template match="group/*[@ucInstance][count(. | key('field', concat(@ucInstance, ':', id))[1]) = 2]" priority="9"/>

<xsl:template match="group|structure">
<div class="{local-name()}" id="{@id}"><xsl:apply-templates/></div>
</xsl:template>

<xsl:template match="groupwrapper|submitform">
<div class="group" id="{@id}"><xsl:apply-templates/></div>
</xsl:template>

<xsl:template match="groupwrapper[@section='sti_menu']">
<div class="menu" id="{@id}"><xsl:apply-templates select="menu"/></div>
</xsl:template>

<xsl:template match="menu">
<button type="submit" name="{value}" class="menu"><xsl:value-of select="label"/></button>
<xsl:apply-templates select="groupwrapper"/>
</xsl:template>

<xsl:template match="menu[type='url']">
<a class="menu" href="{value}"><xsl:value-of select="label"/></a>
</xsl:template>

<xsl:template match="message">
<p class="message"><xsl:value-of select="label|displayText/value"/></p>
</xsl:template>

<xsl:template match="input|textarea|date">
<p class="field"><label><xsl:value-of select="label"/></label>
<xsl:choose>
  <xsl:when test="readonly='true' or logicaction='disable'"><span id="{id}"><xsl:value-of select="value"/></span></xsl:when>
  <xsl:when test="type='file' or type='password'"><input type="{type}" name="{id}"/></xsl:when>
  <xsl:otherwise><input type="text" name="{id}" value="{value}"/></xsl:otherwise>
</xsl:choose>
<xsl:apply-templates select="messages/message"/></p>
</xsl:template>

<xsl:template match="select">
<p class="field"><label><xsl:value-of select="label"/></label>
<select name="{id}">
  <xsl:if test="@display='multiSelectList' or @display='checkbox'"><xsl:attribute name="multiple">multiple</xsl:attribute></xsl:if>
  <xsl:for-each select="item">
    <option value="{optionvalue}"><xsl:if test="selected='true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="label"/></option>
  </xsl:for-each>
</select>
<xsl:apply-templates select="messages/message"/></p>
</xsl:template>

<xsl:template match="displayText">
<p class="text" id="{id}"><xsl:value-of select="value"/></p>
</xsl:template>

<xsl:template match="tag">
<div class="tag" id="{id}"><xsl:value-of select="value" disable-output-escaping="yes"/></div>
</xsl:template>

<xsl:template match="image">
<img id="{id}" src="{value}" alt="{alt_text}"/>
</xsl:template>

<xsl:template match="link">
<a id="{id}" href="{value}"><xsl:value-of select="label"/></a>
</xsl:template>

<xsl:template match="submit|link[type='internal' or type='tablelink']">
<button type="submit" name="{value}"><xsl:if test="logicaction='disable'"><xsl:attribute name="disabled">disabled</xsl:attribute></xsl:if><xsl:value-of select="label"/></button>
</xsl:template>

<!-- a row link is a link that also sends its variables: the row and the values it hands on -->
<xsl:template match="link[type='tablelink']" priority="6">
<a class="tablelink"><xsl:attribute name="href">submit.uc?_pagekey=<xsl:value-of select="/screen/pagekey"/>&amp;<xsl:value-of select="value"/>=1<xsl:for-each select="variable">&amp;<xsl:value-of select="wf:urlencode(id, 'UTF-8')"/>=<xsl:value-of select="wf:urlencode(label, 'UTF-8')"/></xsl:for-each></xsl:attribute><xsl:value-of select="label"/></a>
</xsl:template>

<xsl:template match="table">
<table id="{id}">
<tr><xsl:for-each select="column"><th id="{@id}"><xsl:apply-templates select="*"/></th></xsl:for-each></tr>
<xsl:for-each select="row">
<tr id="row-{@id}"><xsl:for-each select="entry"><td><xsl:apply-templates select="item/*"/></td></xsl:for-each></tr>
</xsl:for-each>
</table>
<xsl:apply-templates select="EmptyTable|paging|page-size-options"/>
</xsl:template>

<xsl:template match="column/input"><xsl:value-of select="value"/></xsl:template>

<xsl:template match="tableselect">
<input type="{@display}" name="{@id}" value="{@optionvalue}"><xsl:if test="selected='true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input>
</xsl:template>

<xsl:template match="EmptyTable">
<p class="empty"><xsl:value-of select="label"/></p>
</xsl:template>

<xsl:template match="paging">
<p class="paging">page <span class="page"><xsl:value-of select="current-page/@current-page"/></span>
of <span class="pages"><xsl:value-of select="current-page/@total-pages"/></span>
<xsl:apply-templates select="links/*"/></p>
</xsl:template>

<xsl:template match="paging//*[value]|page-size-options/*|column/*[type='table']" priority="5">
<button type="submit" name="_internalMovement" value="{value}"><xsl:value-of select="label"/></button>
</xsl:template>

</xsl:stylesheet>
