// shared by the internal pages: calls to the app bridge (window.brain) and its events
var B=window.brain,N=0,W={},H={};
function call(m){var a=[].slice.call(arguments,1);return new Promise(function(ok,no){if(!B)return no('нет моста');var id=++N;W[id]=[ok,no];B.postMessage(JSON.stringify({id:id,method:m,args:a}))})}
function on(e,f){(H[e]=H[e]||[]).push(f)}
if(B)B.onmessage=function(ev){var m=JSON.parse(ev.data);if(m.event){(H[m.event]||[]).forEach(function(f){f(m.data)});return}var w=W[m.id];if(w){delete W[m.id];'error' in m?w[1](m.error):w[0](m.result)}};
var AC={violet:['#8b5cf6','#22d3ee'],ocean:['#3b82f6','#06b6d4'],sunset:['#f97316','#ec4899'],emerald:['#10b981','#a3e635'],rose:['#f43f5e','#a855f7'],gold:['#f59e0b','#ef4444']};
function theme(s){var c=AC[s.accent]||AC.violet,r=document.documentElement;r.style.setProperty('--a1',c[0]);r.style.setProperty('--a2',c[1])}
function el(t,c,x,p){var e=document.createElement(t);if(c)e.className=c;if(x!=null)e.textContent=x;if(p)p.appendChild(e);return e}
function btn(x,f,p,c){var b=el('button',c||'',x,p);b.onclick=f;return b}
function host(u){try{return new URL(u).host}catch(e){return u}}
function fail(e){call('toast',String(e))}
on('settings',theme);call('settings.get').then(theme,function(){});
