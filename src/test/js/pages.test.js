// The packed pages (target/assets) in headless Chromium, each with a stand-in XLSX bridge that
// records every executeCallback(id, params) the page makes.
const { test, before, after } = require('node:test');
const assert = require('node:assert/strict');
const fs = require('node:fs');
const os = require('node:os');
const path = require('node:path');
const { chromium } = require('playwright-core');
const ExcelJS = require('exceljs');

const ASSETS = path.resolve(__dirname, '../../../target/assets');
const OCTET = 'application/octet-stream';
const AFTER_LOAD = ['SHEETMAXNUM', 'SHEETACTIVE', 'SHEETDATA', 'SETSHEETACTIVE', 'SETSHEETZOOM',
  'SELECTED', 'SELECTCELLTAG', 'GETCELLVALUE', 'SETCELLSTYLES', 'SETRANGEBORDER', 'SELECTEDWH'];
let browser;

before(async () => {
  browser = await chromium.launchPersistentContext(fs.mkdtempSync(path.join(os.tmpdir(), 'pages-')), {
    executablePath: process.env.CHROMIUM || '/usr/bin/chromium', headless: true,
    args: ['--headless', '--no-sandbox', '--disable-gpu', '--disable-quic', '--no-first-run',
      '--disable-background-networking', '--disable-component-update', '--disable-sync'],
  });
  await browser.route(/^(?!file:)/, (r) => r.abort());
});
after(() => browser && browser.close());

async function open(name) {
  const page = await browser.newPage();
  const errors = [];
  page.on('pageerror', (e) => errors.push(e.message));
  await page.addInitScript(() => {
    window.calls = [];
    window.XLSX = { executeCallback: (id, params) => window.calls.push([id, params]) };
  });
  await page.goto('file://' + path.join(ASSETS, name));
  page.errors = errors;
  return page;
}

// Runs fn in the page and waits until the callback `until` has come; returns the calls it made.
async function run(page, fn, arg, until) {
  await page.evaluate(() => { window.calls = []; });
  await page.evaluate(fn, arg);
  if (until) await page.waitForFunction((id) => window.calls.some((c) => c[0] === id), until, { timeout: 20000 });
  else await page.waitForTimeout(400);
  return page.evaluate(() => window.calls);
}
const last = (calls, id) => calls.filter((c) => c[0] === id).pop()[1];
const json = (calls, id) => JSON.parse(last(calls, id));
// SHEETDATA must parse with Gson into DocData/SheetData/vData: these fields are Java ints there.
function assertGsonTypes(doc) {
  for (const s of doc.data) {
    for (const k of ['index', 'order', 'row', 'column', 'status', 'active', 'showGridLines', 'rh_height', 'ch_width']) {
      assert.ok(Number.isInteger(s[k]), k + ' of ' + s.name);
    }
    for (const { v } of s.celldata) {
      for (const k of ['bl', 'it', 'un', 'cl', 'tb', 'fs', 'rt', 'tr', 'ht', 'vt']) assert.ok(!(k in v) || Number.isInteger(v[k]), k);
      for (const k of ['m', 'v', 'bg', 'fc']) assert.ok(!(k in v) || ['string', 'number'].includes(typeof v[k]), k);
    }
  }
}
const cell = (sheet, r, c) => (sheet.celldata.find((x) => x.r === r && x.c === c) || {}).v;
// The selection is made as a tap would make it: luckysheet's own selection, then the page's answer.
const select = (page, ref) => run(page, (r) => luckysheet.setRangeShow(r), ref, 'SELECTEDWH');
const sheetData = (page, fn, arg) => run(page, fn, arg, 'SHEETDATA').then((calls) => [calls, json(calls, 'SHEETDATA')]);

async function workbook(data) {
  const page = await open('sheet.html');
  const calls = await run(page, (d) => {
    XLSXEditor.setThemeColor('#1fbb7d', 'rgba(31, 187, 125, 0.15)');
    XLSXEditor.create(1, 'Book', d);
  }, data, 'SELECTEDWH');
  return [page, calls];
}

test('a blank workbook loads and sends the after-load callbacks in order', async () => {
  const [page, calls] = await workbook('');
  assert.deepEqual(calls.map((c) => c[0]), AFTER_LOAD);
  assert.equal(last(calls, 'SHEETACTIVE'), '[1]');
  const doc = json(calls, 'SHEETDATA');
  assert.equal(doc.title, 'Book');
  assert.deepEqual(doc.data.map((s) => [s.index, s.name, s.status]), [[0, 'Sheet1', 1]]);
  assert.equal(last(calls, 'SETSHEETACTIVE'), '0');
  assert.equal(last(calls, 'SELECTCELLTAG'), 'A1');
  assert.deepEqual(page.errors, []);
});

test('a workbook from stored JSON keeps its sheets, values, merges and borders', async () => {
  const stored = JSON.stringify([
    { index: 0, name: 'Costs', status: 1, row: 84, column: 26, celldata: [
      // As Gson writes vData: every int, 0 when unset, and ct.fa "@" on every kept cell.
      { r: 0, c: 0, v: { v: '5', m: '5', ct: { fa: '@', t: 'n' }, bl: 1, it: 0, un: 0, cl: 0, tb: 0, fs: 12, rt: 0, tr: 0, ht: 2, vt: 0 } },
      { r: 0, c: 1, v: { v: 'a\\b "q"', m: 'a\\b "q"', ct: { fa: '@', t: 'g' }, bl: 0, tb: 0, fs: 0, ht: 1, vt: 0 } }],
    config: { merge: { '1_0': { r: 1, c: 0, rs: 2, cs: 2 } },
      borderInfo: [{ rangeType: 'range', borderType: 'border-all', style: '1', color: '#000', range: [{ row: [0, 0], column: [0, 1] }] }] } },
    { index: 1, name: 'Two', status: 0, celldata: [{ r: 2, c: 2, v: { v: 'x', m: 'x' } }], config: {} }]);
  // XlsxWebView.create turns every backslash into &backslash; before quoting.
  const [page, calls] = await workbook(stored.replace(/\\/g, '&backslash;'));
  assert.deepEqual(calls.map((c) => c[0]), AFTER_LOAD);
  assert.equal(last(calls, 'SHEETACTIVE'), '[1,1]');
  assert.equal(last(calls, 'GETCELLVALUE'), '5');
  assertGsonTypes(json(calls, 'SHEETDATA'));
  const [costs, two] = json(calls, 'SHEETDATA').data;
  assert.deepEqual([costs.index, costs.name, two.index, two.name], [0, 'Costs', 1, 'Two']);
  assert.equal(cell(costs, 0, 1).v, 'a\\b "q"');
  assert.deepEqual([cell(costs, 0, 0).v, cell(costs, 0, 0).bl, cell(costs, 0, 0).fs, cell(costs, 0, 0).ht], [5, 1, 12, 2]);
  assert.deepEqual([cell(costs, 0, 1).fs, cell(costs, 0, 1).tb, cell(costs, 0, 1).ht], [undefined, undefined, 1]);
  assert.deepEqual(costs.config.merge['1_0'], { r: 1, c: 0, rs: 2, cs: 2 });
  assert.equal(costs.config.borderInfo.length, 1);
  assert.equal(cell(two, 2, 2).v, 'x');
  assert.equal(json(await select(page, 'B2'), 'SETCELLSTYLES').merge, true);
});

test('a cell value is set, decoded, read back, and its own echo changes nothing', async () => {
  const [page] = await workbook('');
  await select(page, 'B3');
  const [, doc] = await sheetData(page, () => XLSXEditor.setCellValue('it&singlequotes;s &backslash;x&enter;y'));
  assert.equal(cell(doc.data[0], 2, 1).m, "it's \\x\ny");
  await select(page, 'A1');
  const calls = await select(page, 'B3');
  assert.equal(last(calls, 'SELECTCELLTAG'), 'B3');
  assert.equal(last(calls, 'GETCELLVALUE'), "it's \\x\ny");
  assert.deepEqual(await run(page, () => XLSXEditor.setCellValue('it&singlequotes;s &backslash;x&enter;y')), []);
  const [, cleared] = await sheetData(page, () => XLSXEditor.clearCell());
  assert.equal(cell(cleared.data[0], 2, 1).m, undefined);
  // The keyboard's Next key and Enter: the selection moves to the cell below.
  assert.equal(last(await run(page, () => XLSXEditor.setNextCell(), null, 'SELECTEDWH'), 'SELECTCELLTAG'), 'B4');
});

test('a style, a border and a merge apply to the selection', async () => {
  const [page] = await workbook('');
  assert.equal(last(await select(page, 'A1:B2'), 'SELECTCELLTAG'), 'Sheet1!A1:B2');
  let [calls, doc] = await sheetData(page, () => { XLSXEditor.setCellValue('t'); XLSXEditor.setBold(); XLSXEditor.setFontSize(14); });
  assert.deepEqual([json(calls, 'SETCELLSTYLES').bl, json(calls, 'SETCELLSTYLES').fs], [1, 14]);
  assert.deepEqual([cell(doc.data[0], 1, 1).bl, cell(doc.data[0], 1, 1).fs], [1, 14]);
  assertGsonTypes(doc);
  [calls, doc] = await sheetData(page, () => XLSXEditor.setRangeBorder('border-outside', 13, '#ff0000'));
  assert.deepEqual(json(calls, 'SETRANGEBORDER'), { borderType: 'border-outside', borderStyle: 13, borderColor: '#ff0000' });
  assert.deepEqual(doc.data[0].config.borderInfo[0].range, [{ row: [0, 1], column: [0, 1] }]);
  [calls, doc] = await sheetData(page, () => XLSXEditor.setRangeMerge());
  assert.equal(json(calls, 'SETCELLSTYLES').merge, true);
  assert.deepEqual(doc.data[0].config.merge['0_0'], { r: 0, c: 0, rs: 2, cs: 2 });
  [calls, doc] = await sheetData(page, () => XLSXEditor.cancelRangeMerge());
  assert.deepEqual(doc.data[0].config.merge, {});
});

test('a row is inserted above the selection and deleted again', async () => {
  const [page] = await workbook('');
  await select(page, 'A2');
  await sheetData(page, () => XLSXEditor.setCellValue('top'));
  let [calls, doc] = await sheetData(page, () => XLSXEditor.insertRow(0));
  assert.equal(cell(doc.data[0], 2, 0).v, 'top');
  assert.equal(doc.data[0].row, 85);
  assert.equal(json(calls, 'SETCELLSTYLES').allRowNum, 85);
  [, doc] = await sheetData(page, () => XLSXEditor.deleteRow());
  assert.equal(cell(doc.data[0], 1, 0).v, 'top');
});

test('a sheet is added, renamed and deleted', async () => {
  const [page] = await workbook('');
  let calls = await run(page, () => XLSXEditor.setSheetIndex(1), null, 'SELECTEDWH');
  assert.equal(last(calls, 'SETSHEETACTIVE'), '1');
  assert.deepEqual(json(calls, 'SHEETDATA').data.map((s) => [s.index, s.name, s.status]), [[0, 'Sheet1', 0], [1, 'Sheet2', 1]]);
  calls = await run(page, () => XLSXEditor.setSheetName(1, 'Data'), null, 'SHEETDATA');
  assert.deepEqual(json(calls, 'SETSHEETNAME'), { index: 1, name: 'Data' });
  calls = await run(page, () => XLSXEditor.setSheetDelete(0), null, 'SELECTEDWH');
  assert.deepEqual(calls.slice(0, 2), [['DELSHEET', '0'], ['SETSHEETACTIVE', '0']]);
  assert.deepEqual(json(calls, 'SHEETDATA').data.map((s) => [s.index, s.name]), [[0, 'Data']]);
});

test('undo and redo restore the cell and report what is left to undo or redo', async () => {
  const [page] = await workbook('');
  await select(page, 'C1');
  await sheetData(page, () => { XLSXEditor.setCellValue('a'); XLSXEditor.setCellValue('b'); });
  let calls = await run(page, () => XLSXEditor.undo(), null, 'SHEETDATA');
  assert.equal(last(calls, 'GETCELLVALUE'), 'a');
  assert.deepEqual([json(calls, 'SETCELLSTYLES').undo, json(calls, 'SETCELLSTYLES').redo], [true, true]);
  calls = await run(page, () => XLSXEditor.redo(), null, 'SHEETDATA');
  assert.equal(last(calls, 'GETCELLVALUE'), 'b');
  assert.equal(json(calls, 'SETCELLSTYLES').redo, false);
});

test('SUM over a range goes into the selected cell; a bad range gets its code', async () => {
  const [page] = await workbook('');
  for (const [ref, v] of [['B1', '1'], ['B2', '2'], ['B3', '3.5']]) {
    await select(page, ref);
    await sheetData(page, (x) => XLSXEditor.setCellValue(x), v);
  }
  await select(page, 'B4');
  const calls = await run(page, () => XLSXEditor.formula('SUM', 'B1:B3'), null, 'SHEETDATA');
  assert.equal(last(calls, 'FORMULA'), 'formula success');
  assert.equal(last(calls, 'GETCELLVALUE'), '=SUM(B1:B3)');
  assert.equal(Number(cell(json(calls, 'SHEETDATA').data[0], 3, 1).v), 6.5);
  const code = async (n, r) => last(await run(page, (a) => XLSXEditor.formula(a[0], a[1]), [n, r], 'FORMULA'), 'FORMULA');
  assert.equal(await code('SUM', 'B1:B9'), 'range repeat');
  assert.equal(await code('SUM', 'A1:'), 'range err');
  assert.equal(await code('SUM', 'A1:A900'), 'range row over');
  assert.equal(await code('NOSUCH', 'B1'), 'formula err');
});

test('zoom is applied and reported as a ratio', async () => {
  const [page] = await workbook('');
  const [calls, doc] = await sheetData(page, () => XLSXEditor.setSheetZoom(1.5, 1));
  assert.equal(last(calls, 'SETSHEETZOOM'), '1.5');
  assert.equal(doc.data[0].zoomRatio, 1.5);
});

test('save answers base64 that ExcelJS reads back with values, styles and merges', async () => {
  const [page] = await workbook('');
  await select(page, 'B1');
  await sheetData(page, () => XLSXEditor.setCellValue('42'));
  await select(page, 'A1');
  await sheetData(page, () => { XLSXEditor.setCellValue('Name'); XLSXEditor.setBold(); XLSXEditor.setRangeBorder('border-all', 1, '#41464b'); });
  await select(page, 'A2:B2');
  await sheetData(page, () => XLSXEditor.setRangeMerge());
  const calls = await run(page, (m) => XLSXEditor.save(m), OCTET, OCTET);
  assert.deepEqual(calls.map((c) => c[0]), ['SHEETDATA', OCTET]);
  const wb = new ExcelJS.Workbook();
  await wb.xlsx.load(Buffer.from(last(calls, OCTET), 'base64'));
  const ws = wb.getWorksheet('Sheet1');
  assert.deepEqual([ws.getCell('A1').value, ws.getCell('B1').value, ws.getCell('A1').font.bold], ['Name', 42, true]);
  assert.deepEqual(ws.getCell('A1').border.top, { style: 'thin', color: { argb: 'FF41464B' } });
  assert.deepEqual(ws.model.merges, ['A2:B2']);
});

test('a picture goes into the selected cell, into the saved file, and out again', async () => {
  const [page] = await workbook('');
  await select(page, 'C3');
  const png = 'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==';
  let [calls, doc] = await sheetData(page, (b) => XLSXEditor.setCellImage(b), png);
  // The picture fills C3 as the page measures it (73 px columns, 19 px rows, each with its 1 px line), not its own size.
  assert.deepEqual(Object.values(doc.data[0].images).map((i) => i.default), [{ left: 148, top: 40, width: 74, height: 20 }]);
  assert.equal(json(calls, 'SETCELLSTYLES').image, true);
  // A real tap selects the cell under it, on the picture or where an unfitted picture would lie.
  const box = await page.locator('.luckysheet-modal-dialog-image').boundingBox();
  const tap = (dx, dy) => run(page, () => 0).then(() => page.mouse.click(box.x + dx, box.y + dy))
    .then(() => page.waitForFunction(() => window.calls.some((c) => c[0] === 'SELECTEDWH'), null, { timeout: 5000 }))
    .then(() => page.evaluate(() => window.calls));
  assert.equal(last(await tap(148 + 36, 60 + 9), 'SELECTCELLTAG'), 'E6');
  [, doc] = await sheetData(page, (b) => XLSXEditor.setCellImage(b), png);
  assert.deepEqual(Object.values(doc.data[0].images).map((i) => i.default.left + ',' + i.default.top), ['148,40', '296,100']);
  calls = await run(page, (m) => XLSXEditor.save(m), OCTET, OCTET);
  const wb = new ExcelJS.Workbook();
  await wb.xlsx.load(Buffer.from(last(calls, OCTET), 'base64'));
  assert.equal(wb.getWorksheet('Sheet1').getImages().length, 2);
  calls = await tap(36, 9);
  assert.deepEqual([last(calls, 'SELECTCELLTAG'), json(calls, 'SETCELLSTYLES').image], ['C3', true]);
  [calls, doc] = await sheetData(page, () => XLSXEditor.delCellImage());
  assert.deepEqual(Object.values(doc.data[0].images).map((i) => i.default.left + ',' + i.default.top), ['296,100']);
});

test('importData opens an .xlsx made with ExcelJS', async () => {
  const wb = new ExcelJS.Workbook();
  const ws = wb.addWorksheet('People');
  ws.getCell('A1').value = 'Ann';
  ws.getCell('B1').value = 7;
  ws.getCell('A1').font = { bold: true };
  ws.mergeCells('A3:B3');
  wb.addWorksheet('Empty').getCell('C2').value = 'z';
  const b64 = Buffer.from(await wb.xlsx.writeBuffer()).toString('base64');
  const page = await open('sheet.html');
  const calls = await run(page, (d) => XLSXEditor.importData(d, 'Imported'), b64, 'SELECTEDWH');
  assert.deepEqual(calls.map((c) => c[0]), AFTER_LOAD);
  const doc = json(calls, 'SHEETDATA');
  assertGsonTypes(doc);
  assert.deepEqual([doc.title, doc.data.map((s) => [s.index, s.name])], ['Imported', [[0, 'People'], [1, 'Empty']]]);
  assert.deepEqual([cell(doc.data[0], 0, 0).v, Number(cell(doc.data[0], 0, 1).v), cell(doc.data[0], 0, 0).bl], ['Ann', 7, 1]);
  assert.deepEqual(doc.data[0].config.merge['2_0'], { r: 2, c: 0, rs: 1, cs: 2 });
  assert.equal(cell(doc.data[1], 1, 2).v, 'z');
});

test('importData opens an .xls through SheetJS, and save writes it as .xlsx', async () => {
  const SheetJS = require('xlsx');
  const wb = SheetJS.utils.book_new();
  SheetJS.utils.book_append_sheet(wb, SheetJS.utils.aoa_to_sheet([['Item', 'Qty'], ['Flour', 12], ['Salt', 3]]), 'Pantry');
  SheetJS.utils.book_append_sheet(wb, SheetJS.utils.aoa_to_sheet([['z']]), 'Notes');
  const xls = SheetJS.write(wb, { type: 'buffer', bookType: 'biff8' });
  assert.equal(xls.readUInt32BE(0), 0xD0CF11E0);
  const page = await open('sheet.html');
  let calls = await run(page, (d) => XLSXEditor.importData(d, 'pantry-2024'), xls.toString('base64'), 'SELECTEDWH');
  const doc = json(calls, 'SHEETDATA');
  assertGsonTypes(doc);
  assert.deepEqual([doc.title, doc.data.map((s) => s.name)], ['pantry-2024', ['Pantry', 'Notes']]);
  assert.deepEqual([cell(doc.data[0], 1, 0).v, Number(cell(doc.data[0], 1, 1).v), Number(cell(doc.data[0], 2, 1).v)], ['Flour', 12, 3]);
  assert.equal(cell(doc.data[1], 0, 0).v, 'z');
  calls = await run(page, (m) => XLSXEditor.save(m), OCTET, OCTET);
  const saved = new ExcelJS.Workbook();
  await saved.xlsx.load(Buffer.from(last(calls, OCTET), 'base64'));
  assert.deepEqual(saved.getWorksheet('Pantry').getRow(2).values.slice(1), ['Flour', 12]);
});

test('vip.html shows the plans, and a chosen plan and pay way go out with the order click', async () => {
  const page = await open('vip.html');
  const info = { nickname: 'Lily', data: [
    { id: 11, price: 30, unit: '月', tempNum: 5, tempType: 0, idname: 'month', name: '月度会员' },
    { id: 16, price: 198, unit: '年', tempNum: 9, tempType: 1, idname: 'year', name: '年度会员' }] };
  // VipActivity serialises the bean twice, so the page gets a JSON string.
  await page.evaluate((s) => VIPHandle.setVipInfo(s), JSON.stringify(info));
  assert.match(await page.textContent('body'), /Lily[\s\S]*月度会员[\s\S]*198/);
  const calls = await run(page, async () => {
    document.querySelector('[data-id="11"]').click();
    document.querySelector('[data-pay="wx"]').click();
    document.querySelector('#order').click();
    for (const p of ['vipProtocol', 'Protocol', 'Privacy']) document.querySelector('[data-page="' + p + '"]').click();
  });
  assert.deepEqual(calls, [['vipId', '11'], ['payWay', 'wx'], ['vipBtn', 'click'],
    ['click', 'vipProtocol'], ['click', 'Protocol'], ['click', 'Privacy']]);
});
