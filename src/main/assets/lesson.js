// Script of the lesson page that ReadExcel.read builds; "interface" is MainActivity's.
function showWords(show) {
	if (show) $('.words').show();
	else $('.words').hide();
}

// A click on an entry reports its position, scrolls to it and plays its recitation.
$(document).on('click', '.entry', function () {
	var entry = $(this);
	interface.setTestAyah(String(entry.data('pos')));
	interface.setScrolAnim("true");
	$('html, body').animate({ scrollTop: entry.offset().top }, 400).promise().done(function () {
		interface.setScrolAnim("false");
		window.location.href = entry.data('url');
	});
});
