/*
 * Page functions of a downloaded article (full text or abstract).
 *
 * SplashPresenter copies this folder next to the downloaded articles, and
 * ContentDownloadUtility.updateFileWithScriptTags adds this file before </body> of every page.
 * The app calls the functions below through loadUrl("javascript:...") once the page has loaded;
 * the page answers on window.MyJavaScriptInterface (ArticleDetailFragment):
 *   zoomIn(size)                          text size from the reader's font seekbar
 *   handleReferenceLinks(url, consumerId) citations open their reference in a pop-up with links
 *   attachTableEvents()                   a table being dragged stops the article pager
 *   populateArticleInfoHtmlForAndroid(oaInfoHtml, isUpdated, isAbstract)
 *                                         the open-access information block at the top
 *   closeIPInfoWithoutTitleAndroid()      closes the in-page IP access box
 */
(function () {
    'use strict';

    var ARTICLE_INFO_ID = 'jr-article-info';
    var REF_POPUP_ID = 'jr-ref-popup';
    var IP_INFO_ID = 'ip_info';

    function bridge() {
        return window.MyJavaScriptInterface;
    }

    function contentRoot() {
        return document.getElementById('content-body') || document.body;
    }

    /**
     * Sets the article text size. size is the percentage the reader adds to the page's own size
     * (UIUtils.getTextZoomSize: 10, 25, 35, 45 or 60).
     */
    window.zoomIn = function (size) {
        var percent = 100 + (parseInt(size, 10) || 0);
        document.body.style.fontSize = percent + '%';
    };

    function closeReferencePopup() {
        var popup = document.getElementById(REF_POPUP_ID);
        if (popup) {
            popup.parentNode.removeChild(popup);
            bridge().onRefPopupClose();
        }
    }

    /**
     * A Crossref link of the app's own form (jbsm://reference/crossref?url=...): the app opens
     * the article's reference list from the content service with its consumer id.
     */
    function crossRefLink(crossRefUrl, consumerId) {
        var url = crossRefUrl + (crossRefUrl.indexOf('?') === -1 ? '?' : '&')
            + 'consumerid=' + encodeURIComponent(consumerId);
        var link = document.createElement('a');
        link.className = 'jr-crossref';
        link.href = 'jbsm://reference/crossref?url=' + encodeURIComponent(url);
        link.textContent = 'Crossref';
        return link;
    }

    function openReferencePopup(reference, crossRefUrl, consumerId) {
        closeReferencePopup();
        var popup = document.createElement('div');
        popup.id = REF_POPUP_ID;
        popup.setAttribute('style', 'position:fixed;left:0;right:0;bottom:0;padding:12px;'
            + 'background:#ffffff;border-top:1px solid #999999;z-index:100;');
        var text = document.createElement('div');
        text.innerHTML = reference.innerHTML;
        popup.appendChild(text);
        popup.appendChild(crossRefLink(crossRefUrl, consumerId));
        var close = document.createElement('a');
        close.href = '#';
        close.textContent = ' Close';
        close.addEventListener('click', function (event) {
            event.preventDefault();
            closeReferencePopup();
        });
        popup.appendChild(close);
        document.body.appendChild(popup);
        bridge().onRefPopupOpen();
    }

    /**
     * Makes the references links: each citation in the text ("#bib1") opens its reference in a
     * pop-up, and each reference of the list gets a Crossref link to the article's reference list.
     */
    window.handleReferenceLinks = function (crossRefUrl, consumerId) {
        var citations = document.querySelectorAll('a[href^="#"]');
        for (var i = 0; i < citations.length; i++) {
            var reference = document.getElementById(citations[i].getAttribute('href').substring(1));
            if (!reference || reference.tagName !== 'LI') {
                continue;
            }
            citations[i].addEventListener('click', (function (ref) {
                return function (event) {
                    event.preventDefault();
                    openReferencePopup(ref, crossRefUrl, consumerId);
                };
            })(reference));
        }
        var references = document.querySelectorAll('ol.references > li');
        for (var j = 0; j < references.length; j++) {
            if (!references[j].querySelector('a.jr-crossref')) {
                references[j].appendChild(document.createTextNode(' '));
                references[j].appendChild(crossRefLink(crossRefUrl, consumerId));
            }
        }
    };

    /** While a finger is on a table the pager stops, so the table can scroll sideways. */
    window.attachTableEvents = function () {
        var tables = document.getElementsByTagName('table');
        for (var i = 0; i < tables.length; i++) {
            if (tables[i].getAttribute('data-jr-events')) {
                continue;
            }
            tables[i].setAttribute('data-jr-events', '1');
            var wrapper = document.createElement('div');
            wrapper.setAttribute('style', 'overflow-x:auto;');
            tables[i].parentNode.insertBefore(wrapper, tables[i]);
            wrapper.appendChild(tables[i]);
            wrapper.addEventListener('touchstart', function () {
                bridge().onTableClickedUp();
            });
            wrapper.addEventListener('touchend', function () {
                bridge().onTableClickedDown();
            });
            wrapper.addEventListener('touchcancel', function () {
                bridge().onTableClickedDown();
            });
        }
    };

    /**
     * Shows the open-access information of the article at the top of the page. An updated block
     * is marked as shown through resetOAInfoUpdateFlag.
     */
    window.populateArticleInfoHtmlForAndroid = function (oaInfoHtml, isUpdated, isAbstract) {
        var block = document.getElementById(ARTICLE_INFO_ID);
        if (!oaInfoHtml) {
            if (block) {
                block.parentNode.removeChild(block);
            }
            return;
        }
        if (!block) {
            block = document.createElement('div');
            block.id = ARTICLE_INFO_ID;
            block.setAttribute('style', 'margin:8px 0;padding:8px;border:1px solid #cccccc;');
            var root = contentRoot();
            root.insertBefore(block, root.firstChild);
        }
        block.className = isAbstract ? 'jr-abstract' : 'jr-fulltext';
        block.innerHTML = oaInfoHtml;
        if (isUpdated) {
            bridge().resetOAInfoUpdateFlag(false);
        }
    };

    /** Closes the page's IP access box; the app shows its own banner instead. */
    window.closeIPInfoWithoutTitleAndroid = function () {
        var box = document.getElementById(IP_INFO_ID);
        if (box) {
            box.style.display = 'none';
        }
    };
})();
