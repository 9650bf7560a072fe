/*
 * Notes and highlights in a downloaded full-text page.
 *
 * SplashPresenter copies this folder next to the downloaded articles, and
 * ContentDownloadUtility.updateFileWithScriptTags adds this file to the <head> of every full-text
 * page. ArticleDetailFragment calls the functions below through loadUrl("javascript:...") and
 * receives the results on window.MyJavaScriptInterface:
 *   highlightsText()           marks the current selection with a new note id
 *   wrapNotesAndAddNotesIcon() adds the note icon (a "highlight:<id>" link) after that mark,
 *                              stores the note and writes the page back to disk
 *   getSelectedText()          hands the selected text to selectedText(text) for the note e-mail
 *   deleteTagValue(id)         removes the mark and the icon of one note
 *   clearSelection()           drops the current selection
 * Note ids are numbers, because the app writes them into JS calls without quotes.
 */
(function () {
    'use strict';

    var HIGHLIGHT_CLASS = 'jr-note-highlight';
    var ICON_CLASS = 'jr-note-icon';
    var HIGHLIGHT_STYLE = 'background-color:#FFF176;';
    var ICON_STYLE = 'text-decoration:none;margin-left:2px;color:#E07B00;';

    // The last non-empty selection: the note dialog can take the focus and clear the live one.
    var savedRange = null;
    // The note made by the last highlightsText() call, finished by wrapNotesAndAddNotesIcon().
    var pendingNote = null;

    function bridge() {
        return window.MyJavaScriptInterface;
    }

    document.addEventListener('selectionchange', function () {
        var selection = window.getSelection();
        if (selection && selection.rangeCount > 0 && !selection.isCollapsed) {
            savedRange = selection.getRangeAt(0).cloneRange();
        }
    });

    function currentRange() {
        var selection = window.getSelection();
        if (selection && selection.rangeCount > 0 && !selection.isCollapsed) {
            return selection.getRangeAt(0);
        }
        return savedRange;
    }

    /** The text nodes the range covers, each with the part of it that lies in the range. */
    function textPartsInRange(range) {
        var parts = [];
        var root = range.commonAncestorContainer;
        if (root.nodeType === Node.TEXT_NODE) {
            parts.push({node: root, start: range.startOffset, end: range.endOffset});
            return parts;
        }
        var walker = document.createTreeWalker(root, NodeFilter.SHOW_TEXT, null, false);
        var node;
        while ((node = walker.nextNode())) {
            if (!range.intersectsNode(node)) {
                continue;
            }
            var start = node === range.startContainer ? range.startOffset : 0;
            var end = node === range.endContainer ? range.endOffset : node.length;
            if (end > start && node.nodeValue.substring(start, end).trim().length > 0) {
                parts.push({node: node, start: start, end: end});
            }
        }
        return parts;
    }

    function wrapTextPart(part, noteId) {
        var node = part.node;
        if (part.end < node.length) {
            node.splitText(part.end);
        }
        if (part.start > 0) {
            node = node.splitText(part.start);
        }
        var mark = document.createElement('span');
        mark.className = HIGHLIGHT_CLASS;
        mark.setAttribute('data-note-id', String(noteId));
        mark.setAttribute('style', HIGHLIGHT_STYLE);
        node.parentNode.insertBefore(mark, node);
        mark.appendChild(node);
        return mark;
    }

    function marksOf(noteId) {
        return document.querySelectorAll('span.' + HIGHLIGHT_CLASS + '[data-note-id="' + noteId + '"]');
    }

    window.clearSelection = function () {
        var selection = window.getSelection();
        if (selection) {
            selection.removeAllRanges();
        }
        savedRange = null;
    };

    window.getSelectedText = function () {
        var range = currentRange();
        var text = range ? range.toString().trim() : '';
        if (!text) {
            bridge().invalidSelection();
            return;
        }
        bridge().selectedText(text);
    };

    window.highlightsText = function () {
        pendingNote = null;
        var range = currentRange();
        var text = range ? range.toString().trim() : '';
        var parts = range ? textPartsInRange(range) : [];
        if (!text || parts.length === 0) {
            bridge().invalidSelection();
            return;
        }
        var noteId = Date.now();
        for (var i = 0; i < parts.length; i++) {
            wrapTextPart(parts[i], noteId);
        }
        pendingNote = {id: noteId, text: text};
        window.clearSelection();
    };

    window.wrapNotesAndAddNotesIcon = function () {
        if (!pendingNote) {
            return;
        }
        var note = pendingNote;
        pendingNote = null;
        var marks = marksOf(note.id);
        if (marks.length === 0) {
            return;
        }
        var last = marks[marks.length - 1];
        var icon = document.createElement('a');
        icon.className = ICON_CLASS;
        icon.id = 'note-' + note.id;
        icon.href = 'highlight:' + note.id;
        icon.setAttribute('style', ICON_STYLE);
        icon.textContent = '\u270E';
        last.parentNode.insertBefore(icon, last.nextSibling);

        // saveNoteId hands its first argument to the presenter as the note id and its second as
        // the highlighted text.
        bridge().saveNoteId(String(note.id), note.text, String(note.id));
        bridge().writeHtmlToSdCard('<html>' + document.getElementsByTagName('html')[0].innerHTML + '</html>');
    };

    window.deleteTagValue = function (noteId) {
        var icon = document.getElementById('note-' + noteId);
        if (icon && icon.parentNode) {
            icon.parentNode.removeChild(icon);
        }
        var marks = marksOf(noteId);
        for (var i = 0; i < marks.length; i++) {
            var mark = marks[i];
            var parent = mark.parentNode;
            while (mark.firstChild) {
                parent.insertBefore(mark.firstChild, mark);
            }
            parent.removeChild(mark);
            parent.normalize();
        }
    };
})();
